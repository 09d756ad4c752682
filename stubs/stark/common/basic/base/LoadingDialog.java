// Stand-in for the loading dialog of the maker's stark SDK (private, not published): a plain
// Dialog with a spinner and a message, shared by BaseNoModelActivity and BaseNoModelFragment.
package stark.common.basic.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class LoadingDialog {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissTask = this::dismiss;
    private Dialog mDialog;
    private TextView mMessage;

    LoadingDialog(Context context) {
        mContext = context;
    }

    /** Shows the dialog with the message; when it is already showing only the text changes. */
    void show(String message) {
        mHandler.removeCallbacks(mDismissTask);
        if (mDialog == null) {
            int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(mContext));
            mMessage = new TextView(mContext);
            mMessage.setPadding(pad, 0, 0, 0);
            layout.addView(mMessage);
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(layout);
            mDialog.setCancelable(false);
        }
        mMessage.setText(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    void dismiss() {
        mHandler.removeCallbacks(mDismissTask);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    void dismiss(long delayMs) {
        mHandler.removeCallbacks(mDismissTask);
        mHandler.postDelayed(mDismissTask, delayMs);
    }
}
