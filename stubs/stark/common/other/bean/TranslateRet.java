// Stand-in for stark.common.other (the maker's private translation SDK, not published): a
// translation result.
package stark.common.other.bean;

public class TranslateRet {

    private final String result;

    public TranslateRet(String result) {
        this.result = result;
    }

    /** The translated text. */
    public String getResult() {
        return result;
    }
}
