/*
 * Shows a bottom-anchored confirmation dialog for a delete action, built from the
 * dialog_delete_style layout. Cancel only closes it. Confirm closes it and then calls the
 * registered DeleteListener, if one is set.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogDeleteStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class DeleteDialog extends BaseSmartDialog<DialogDeleteStyleBinding> implements View.OnClickListener {

    /**
     * Optional callback. While it is null, confirm just closes the dialog.
     */
    private DeleteListener listener;

    public DeleteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        } else if (id == R.id.tvConfirm) {
            // The dialog is closed before the callback runs, so work done in onConfirm happens
            // after dismissal.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public interface DeleteListener {

        void onConfirm();

    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_delete_style;
    }

}
