/*
 * Bottom action sheet with decompress, share, rename and cancel options. initView points the four
 * views at onClick. onClick dismisses the dialog and then calls the listener method for the chosen
 * option, while cancel only dismisses.
 */
package flc.ast.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import flc.ast.databinding.DialogCompressEditStyleBinding;

import glxx.lwglq.okdfs.R;

import stark.common.basic.base.BaseSmartDialog;

public class CompressEditDialog extends BaseSmartDialog<DialogCompressEditStyleBinding> implements View.OnClickListener {

    private OnCompressEditListener listener;

    public CompressEditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_compress_edit_style;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void initView(View v) {
        mDataBinding.tvDecompress.setOnClickListener(this);
        mDataBinding.tvShare.setOnClickListener(this);
        mDataBinding.tvCancel.setOnClickListener(this);
        mDataBinding.tvRename.setOnClickListener(this);
    }

    /**
     * Every branch first dismisses, then calls back if a listener is set. A click from a view
     * whose id matches no branch does nothing, not even dismissing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDecompress) {
            dismiss();
            if (listener != null) {
                listener.onDecompress();
            }
        } else if (id == R.id.tvShare) {
            dismiss();
            if (listener != null) {
                listener.onShare();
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

    public void setListener(OnCompressEditListener listener) {
        this.listener = listener;
    }

    /**
     * Three callbacks, one per non-cancel option; choosing cancel gives the caller no notice.
     */
    public interface OnCompressEditListener {

        void onDecompress();

        void onShare();

        void onRename();
    }

}
