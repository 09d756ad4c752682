// Stand-in for stark.common.other (the maker's private translation SDK, not published): the
// languages offered. Enums are Serializable, so a LanCode travels as an Intent extra.
package stark.common.other;

public enum LanCode {
    AUTO("Auto detect"),
    EN("English"),
    ZH("Chinese"),
    JA("Japanese"),
    KO("Korean"),
    FR("French"),
    DE("German"),
    ES("Spanish"),
    RU("Russian");

    private final String name;

    LanCode(String name) {
        this.name = name;
    }

    /** The display name. */
    public String getName() {
        return name;
    }
}
