/*
 * Bottom sheet of actions for one item: detail, delete, rename and share, plus cancel. initView
 * routes all five views to onClick. onClick matches the view id, dismisses the dialog and then
 * calls the matching method of the listener stored by setListener. Cancel dismisses without any
 * callback.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogChangeEditStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class ChangeEditDialog extends BaseSmartDialog<DialogChangeEditStyleBinding> implements View.OnClickListener {

    private OnChangeEditListener listener;

    public ChangeEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_edit_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvDetail.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvRename.setOnClickListener(this);
        mDataBinding.tvShare.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
    }

    /**
     * Each branch dismisses before its callback, so the dialog is already closed when the caller
     * reacts. If setListener was never called, or was given null, every option just closes the
     * sheet.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDetail) {
            dismiss();
            if (listener != null) {
                listener.onDetail();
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
        } else if (id == R.id.tvShare) {
            dismiss();
            if (listener != null) {
                listener.onShare();
            }
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    public void setListener(OnChangeEditListener listener) {
        this.listener = listener;
    }

    /**
     * One method per action, with no cancel callback, so the caller only hears about real choices.
     */
    public interface OnChangeEditListener {

        void onDetail();

        void onDelete();

        void onRename();

        void onShare();
    }
}
