// Stand-in for the result callback of the maker's stark SDK (private, not published).
package stark.common.base;

public interface ResultCallback<T> {

    void onResult(boolean success, String msg, T data);
}
