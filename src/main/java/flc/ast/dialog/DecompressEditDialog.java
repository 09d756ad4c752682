/*
 * Bottom action sheet with delete, rename and cancel options. initView attaches the three views to
 * onClick. onClick dismisses the dialog and, for delete or rename, then calls the listener given
 * to setListener.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogDecompressEditStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class DecompressEditDialog extends BaseSmartDialog<DialogDecompressEditStyleBinding> implements View.OnClickListener {

    private OnDecompressEditListener listener;

    public DecompressEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_decompress_edit_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvDelete.setOnClickListener(this);
        mDataBinding.tvRename.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
    }

    /**
     * Cancel and any unmatched id never reach the listener. Delete and rename still dismiss when
     * no listener is set, so in that case the tap has no further effect.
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
        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    public void setListener(OnDecompressEditListener listener) {
        this.listener = listener;
    }

    /**
     * Only two callbacks, so the caller learns nothing when the sheet is cancelled.
     */
    public interface OnDecompressEditListener {

        void onDelete();

        void onRename();
    }

}
