/*
 * Holds the extracted file sheet's rename, delete and cancel text views as final fields. A
 * subclass finds them in the inflated tree and passes them here.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the three id-bearing views of the extracted file edit sheet layout
 * (dialog_decompress_edit_style).
 */
public abstract class DialogDecompressEditStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvRename;

    /**
     * Parameters go cancel, delete, rename, the reverse of the layout order the subclass reads
     * them in.
     */
    public DialogDecompressEditStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvDelete
        , TextView tvRename
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvDelete = tvDelete;
        this.tvRename = tvRename;
    }

}
