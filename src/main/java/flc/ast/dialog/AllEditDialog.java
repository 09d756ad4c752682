/*
 * Bottom-anchored action sheet with rename, compress, share, delete and cancel options. initView
 * wires every option to this class's onClick. onClick closes the dialog and then forwards the
 * choice to the single listener set through setListener, while cancel only closes it. The rename
 * and compress views are also kept in fields so a caller can reach them through the getters.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogAllEditStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class AllEditDialog extends BaseSmartDialog<DialogAllEditStyleBinding> implements View.OnClickListener {

    /**
     * Null until initView has run, so either getter returns null if it is called before then.
     */
    private TextView tvRename;
    private TextView tvCompress;

    private OnAllEditListener listener;

    public AllEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_all_edit_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public TextView getTvRename() {
        return tvRename;
    }

    public TextView getTvCompress() {
        return tvCompress;
    }

    @Override
    public void initView(View v) {
        tvRename = mDataBinding.tvRename;
        tvCompress = mDataBinding.tvCompress;

        mDataBinding.tvRename.setOnClickListener(this);
        mDataBinding.tvCompress.setOnClickListener(this);
        mDataBinding.tvShare.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvDelete.setOnClickListener(this);
    }

    /**
     * Each branch dismisses first, so the sheet is already closing when the callback runs. With no
     * listener set, any option just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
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
        } else if (id == R.id.tvCompress) {
            dismiss();
            if (listener != null) {
                listener.onCompress();
            }
        } else if (id == R.id.tvShare) {
            dismiss();
            if (listener != null) {
                listener.onShare();
            }
        }
    }

    public void setListener(OnAllEditListener listener) {
        this.listener = listener;
    }

    /**
     * The caller implements this; each method matches one option of the sheet, and cancel has no
     * method.
     */
    public interface OnAllEditListener {

        void onDelete();

        void onRename();

        void onCompress();

        void onShare();
    }
}
