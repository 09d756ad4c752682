/*
 * Holds the archive sheet's decompress, rename, share and cancel text views as final fields. A
 * subclass finds them in the inflated tree and supplies them here, after ViewDataBinding takes the
 * root.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the four id-bearing views of the archive edit sheet layout
 * (dialog_compress_edit_style).
 */
public abstract class DialogCompressEditStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDecompress;
    @NonNull
    public final TextView tvRename;
    @NonNull
    public final TextView tvShare;

    /**
     * Order is alphabetical (cancel, decompress, rename, share); a subclass passing layout order
     * would swap views.
     */
    public DialogCompressEditStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvDecompress
        , TextView tvRename
        , TextView tvShare
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvDecompress = tvDecompress;
        this.tvRename = tvRename;
        this.tvShare = tvShare;
    }

}
