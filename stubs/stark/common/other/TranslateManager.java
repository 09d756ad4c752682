// Stand-in for stark.common.other (the maker's private translation SDK, not published): plain
// stand-in of the cloud translation service. It answers with the source text unchanged.
package stark.common.other;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import stark.common.base.ResultCallback;
import stark.common.other.bean.TranslateRet;

public final class TranslateManager {

    private static final TranslateManager INSTANCE = new TranslateManager();

    private TranslateManager() {
    }

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers once on the main looper: (true, "", TranslateRet with the text unchanged), or
     * (false, reason, null) for an empty text or no target language. Nothing is delivered when
     * the owner is an Activity that has been destroyed meanwhile.
     */
    public void translate(Object owner, String text, LanCode from, LanCode to, ResultCallback<TranslateRet> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                callback.onResult(false, "There is no text to translate", null);
            } else if (to == null) {
                callback.onResult(false, "No target language", null);
            } else {
                callback.onResult(true, "", new TranslateRet(text));
            }
        });
    }
}
