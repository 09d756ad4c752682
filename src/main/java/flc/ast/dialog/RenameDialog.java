/*
 * Collects a new name from a bottom-anchored dialog built from the dialog_rename_style layout.
 * Confirm checks the etName field. If it is non-empty, the dialog closes and passes the text to
 * the registered RenameListener. If it is empty, a hint toast appears and the dialog stays open.
 */
package flc.ast.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;

import flc.ast.databinding.DialogRenameStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class RenameDialog extends BaseSmartDialog<DialogRenameStyleBinding> implements View.OnClickListener {

    private RenameListener listener;

    public RenameDialog(@NonNull Context context) {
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
            // TextUtils.isEmpty only rejects null or zero-length text. A name of just spaces, such
            // as "  ", passes and is delivered as is.
            if (!TextUtils.isEmpty(mDataBinding.etName.getText())) {
                dismiss();
                if (listener != null) {
                    // The text is passed untrimmed. Read after dismiss, it is still the field's
                    // current content.
                    listener.onRename(mDataBinding.etName.getText().toString());
                }
            } else {
                // No dismiss here, so the user can type a name and confirm again.
                ToastUtils.showShort(R.string.please_input_new_name_hint);
            }
        }
    }

    public interface RenameListener {

        void onRename(String name);

    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rename_style;
    }

}
