// Stand-in for com.valtaza.picselect.dialog.HandlerVideoDialog (the maker's private media picker
// library, not published): a progress dialog shown while picked media are copied.
package com.valtaza.picselect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

public class HandlerVideoDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView tvProgress;

    public HandlerVideoDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = SizeUtils.dp2px(24.0f);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("Copying media\u2026");
        root.addView(title);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar);
        tvProgress = new TextView(context);
        root.addView(tvProgress);
        setContentView(root);
    }

    /** {@code progress} in percent; {@code index} is the item just copied (from 0). */
    public void setProgress(int progress, int index) {
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "% (item " + (index + 1) + ")");
    }
}
