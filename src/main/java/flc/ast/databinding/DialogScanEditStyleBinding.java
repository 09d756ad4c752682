/*
 * Keeps the scan record sheet's edit, rename, delete and cancel text views as final fields. A
 * subclass finds them in the inflated tree and supplies them to the constructor.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the four id-bearing views of the scan record edit sheet layout
 * (dialog_scan_edit_style).
 */
public abstract class DialogScanEditStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final TextView tvRename;

    /**
     * Parameters are alphabetical, cancel through rename, not the layout order the subclass reads.
     */
    public DialogScanEditStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvDelete
        , TextView tvEdit
        , TextView tvRename
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvRename = tvRename;
    }

}
