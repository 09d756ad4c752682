/*
 * Holds the ten views of the archive list layout as public final fields set once by the
 * constructor. Unlike the audio and document bindings it has no tvCompress and no
 * StkEvent5Container field, so code shared across these screens cannot assume those fields here.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the ten id-bearing views of the archive list layout, one field per id, in the
 * order of their ids.
 */
public abstract class ActivityCompressBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout rlBottom;
    @NonNull
    public final RelativeLayout rlModify;
    @NonNull
    public final RelativeLayout rlTop;
    /**
     * Same name as the list in ActivityAudioBinding, while the document binding splits its list
     * into rvWordKindList and rvWordList.
     */
    @NonNull
    public final StkRecycleView rvList;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvEdit;
    @NonNull
    public final TextView tvNoData;
    @NonNull
    public final TextView tvSelectAll;
    /**
     * Parameters come in the order ActivityCompressBindingImpl passes them: the ids sorted by name.
     */
    public ActivityCompressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , LinearLayout rlBottom
        , RelativeLayout rlModify
        , RelativeLayout rlTop
        , StkRecycleView rvList
        , TextView tvCancel
        , TextView tvDelete
        , TextView tvEdit
        , TextView tvNoData
        , TextView tvSelectAll
    ) {
        // No null checks: whatever each argument holds, null included despite @NonNull, becomes
        // the field for the binding's life.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlBottom = rlBottom;
        this.rlModify = rlModify;
        this.rlTop = rlTop;
        this.rvList = rvList;
        this.tvCancel = tvCancel;
        this.tvDelete = tvDelete;
        this.tvEdit = tvEdit;
        this.tvNoData = tvNoData;
        this.tvSelectAll = tvSelectAll;
    }

}
