/*
 * Bottom action sheet with edit, delete, rename and cancel options. initView routes the four views
 * to onClick. onClick first drops taps that FastClickUtil flags as fast, then dismisses and calls
 * the matching listener method, while cancel only dismisses.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogScanEditStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;
import stark.common.basic.utils.FastClickUtil;

public class ScanEditDialog extends BaseSmartDialog<DialogScanEditStyleBinding> implements View.OnClickListener {

    private OnScanEditListener listener;

    public ScanEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_scan_edit_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvEdit.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvRename.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This guard runs before the id check, so a flagged tap is ignored for every view, cancel
        // included. The dialog then stays open and no callback runs.
        if (FastClickUtil.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.tvEdit) {
            dismiss();
            if (listener != null) {
                listener.onEdit();
            }
        } else if (id == R.id.tvDelete) {
            dismiss();
            if (listener != null) {
                listener.onDelete();
            }
        } else if (id == R.id.tvRename) {
            dismiss();
            if (listener != null) {
                listener.onRename();
            }
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    public void setListener(OnScanEditListener listener) {
        this.listener = listener;
    }

    /**
     * Each method runs after dismissal, and only on the object that was passed to setListener.
     */
    public interface OnScanEditListener {

        void onEdit();

        void onDelete();

        void onRename();
    }

}
