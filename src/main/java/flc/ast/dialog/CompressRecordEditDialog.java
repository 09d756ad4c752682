/*
 * Bottom action sheet with delete, rename, share and cancel options. initView routes the four
 * views to onClick, which dismisses and then calls the matching listener method. Cancel only
 * dismisses, and with no listener set every option only dismisses.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogCompressEditRecordStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class CompressRecordEditDialog extends BaseSmartDialog<DialogCompressEditRecordStyleBinding> implements View.OnClickListener {

    private OnCompressRecordEditListener listener;

    public CompressRecordEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_compress_edit_record_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvRename.setOnClickListener(this);
        mDataBinding.tvShare.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
    }

    /**
     * The ids are distinct, so the order of the branches does not matter. Each branch dismisses
     * before calling back, so the caller acts with the sheet already closing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDelete) {
            dismiss();
            if (listener != null) {
                listener.onDelete();
            }
        } else if (id == R.id.tvRename) {
            dismiss();
            if (listener != null) {
                listener.onRename();
            }
        } else if (id == R.id.tvShare) {
            dismiss();
            if (listener != null) {
                listener.onShare();
            }
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    public void setListener(OnCompressRecordEditListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener; replacing it later changes which object receives the next choice.
     */
    public interface OnCompressRecordEditListener {

        void onDelete();

        void onRename();

        void onShare();
    }
}
