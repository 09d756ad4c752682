/*
 * Keeps the record sheet's rename, share, delete and cancel text views as final fields so callers
 * can attach handlers by name. A subclass locates the views and passes them to the constructor.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the four id-bearing views of the compression record edit sheet layout
 * (dialog_compress_edit_record_style).
 */
public abstract class DialogCompressEditRecordStyleBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvRename;
    @NonNull
    public final TextView tvShare;

    /**
     * Parameters run alphabetically, unlike the layout order, so subclasses must map their slots
     * to match.
     */
    public DialogCompressEditRecordStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvDelete
        , TextView tvRename
        , TextView tvShare
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvDelete = tvDelete;
        this.tvRename = tvRename;
        this.tvShare = tvShare;
    }

}
