// Stand-in for stark.common.api.StkResFileGetter (the maker's stark SDK, private, not published):
// hands a file-fetch result to its callback.
package stark.common.api;

import stark.common.base.ResultCallback;

public class StkResFileGetter {

    /** Calls {@code callback.onResult(success, msg, data)}; data is a file path or null. */
    public static void deliverResult(ResultCallback<String> callback, boolean success, String msg, String data) {
        if (callback != null) {
            callback.onResult(success, msg, data);
        }
    }
}
