/*
 * Bottom dialog with cancel and confirm buttons. onClick dismisses on either button and then
 * reports which one was pressed to the listener from setListener.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogChangeSuccessStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class ChangeSuccessDialog extends BaseSmartDialog<DialogChangeSuccessStyleBinding> implements View.OnClickListener {

    private OnChangeSuccessListener listener;

    public ChangeSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_success_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvConfirm.setOnClickListener(this);
    }

    /**
     * Unlike the action sheets beside it, cancel here also notifies the listener, so the caller
     * hears about both outcomes. A missing listener leaves only the dismissal.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tvConfirm) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void setListener(OnChangeSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Each method fires only after the dialog has been dismissed, and onCancel fires only from the
     * cancel button.
     */
    public interface OnChangeSuccessListener {

        void onCancel();

        void onConfirm();
    }

}
