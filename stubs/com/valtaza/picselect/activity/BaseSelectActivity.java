// Stand-in for com.valtaza.picselect.activity.BaseSelectActivity (the maker's private media picker
// library, not published): the picker's base screen, a FragmentActivity with a loading dialog.
package com.valtaza.picselect.activity;

import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

public class BaseSelectActivity extends FragmentActivity {

    private Dialog loadingDialog;

    /** Shows a spinner that can't be cancelled; one dialog per screen. */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
