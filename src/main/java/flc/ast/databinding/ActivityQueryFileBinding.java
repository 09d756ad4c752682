/*
 * Keeps the nine views of the file search layout in public final fields set once by the
 * constructor. Unlike the other list bindings here it has an EditText, etSearch, and two
 * StkEvent1Container fields; ActivityQueryFileBindingImpl feeds rlContainer1 from slot 4 and
 * rlContainer2 from slot 9.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkRecycleView;

/**
 * Typed access to the nine id-bearing views of the file search layout. Both ad slots are
 * StkEvent1Container.
 */
public abstract class ActivityQueryFileBinding extends ViewDataBinding {
    @NonNull
    public final EditText etSearch;
    /**
     * ivBack and ivDelete are both ImageView, from slots 1 and 3, so only their argument order
     * keeps them apart.
     */
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final LinearLayout llOperation;
    @NonNull
    public final StkEvent1Container rlContainer1;
    @NonNull
    public final StkEvent1Container rlContainer2;
    @NonNull
    public final StkRecycleView rvFileList;
    @NonNull
    public final TextView tvCompress;
    @NonNull
    public final TextView tvNoData;
    public ActivityQueryFileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etSearch
        , ImageView ivBack
        , ImageView ivDelete
        , LinearLayout llOperation
        , StkEvent1Container rlContainer1
        , StkEvent1Container rlContainer2
        , StkRecycleView rvFileList
        , TextView tvCompress
        , TextView tvNoData
    ) {
        // Each argument is kept as given; nothing here backs the @NonNull marks.
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.ivBack = ivBack;
        this.ivDelete = ivDelete;
        this.llOperation = llOperation;
        this.rlContainer1 = rlContainer1;
        this.rlContainer2 = rlContainer2;
        this.rvFileList = rvFileList;
        this.tvCompress = tvCompress;
        this.tvNoData = tvNoData;
    }

}
