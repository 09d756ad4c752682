/*
 * Bottom dialog that asks for a name and hands it to a listener. Cancel closes it. Confirm checks
 * the text field, and only a non-empty entry closes the dialog and is passed to onName.
 */
package flc.ast.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;

import flc.ast.databinding.DialogCreatePdfNameStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class CreatePdfNameDialog extends BaseSmartDialog<DialogCreatePdfNameStyleBinding> implements View.OnClickListener {

    private OnCreatePdfNameListener listener;

    public CreatePdfNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_pdf_name_style;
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        } else if (id == R.id.tvConfirm) {
            // TextUtils.isEmpty is true for null or zero length, so an empty field shows a toast
            // and returns with the dialog still open. A name of only spaces, such as " ", passes
            // and is sent exactly as typed, without trimming.
            if (TextUtils.isEmpty(mDataBinding.etName.getText())) {
                ToastUtils.showShort(R.string.please_input_new_name_hint);
                return;
            }
            dismiss();
            if (listener != null) {
                listener.onName(mDataBinding.etName.getText().toString());
            }
        }
    }

    public void setListener(OnCreatePdfNameListener listener) {
        this.listener = listener;
    }

    public interface OnCreatePdfNameListener {

        void onName(String name);
    }
}
