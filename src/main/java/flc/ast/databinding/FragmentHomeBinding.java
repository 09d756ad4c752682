/*
 * Exposes the home page's views as final fields: an EditText, two ImageViews, a ProgressBar, a
 * StkEvent1Container and nine TextViews. The fields and the constructor parameters both run
 * alphabetically, while the subclass finds the views by layout slot and reorders them into this
 * order. The constructor only stores what it receives and binds no data.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent1Container;

/**
 * Typed access to the fourteen id-bearing views of the home page layout (fragment_home), one field
 * per id, in the order of their ids.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ImageView ivMine;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final ProgressBar pbStorage;
    @NonNull
    public final StkEvent1Container rlEvent1;
    @NonNull
    public final TextView tvAudio;
    @NonNull
    public final TextView tvCompress;
    @NonNull
    public final TextView tvDoc;
    @NonNull
    public final TextView tvInternalTotal;
    @NonNull
    public final TextView tvMemoryFree;
    @NonNull
    public final TextView tvPercent;
    @NonNull
    public final TextView tvPic;
    @NonNull
    public final TextView tvQQ;
    @NonNull
    public final TextView tvVideo;

    public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etSearch
        , ImageView ivMine
        , ImageView ivSearch
        , ProgressBar pbStorage
        , StkEvent1Container rlEvent1
        , TextView tvAudio
        , TextView tvCompress
        , TextView tvDoc
        , TextView tvInternalTotal
        , TextView tvMemoryFree
        , TextView tvPercent
        , TextView tvPic
        , TextView tvQQ
        , TextView tvVideo
    ) {
        // The local field count is forwarded unchanged; the subclass passes zero because nothing
        // in the layout is observed.
        super(_bindingComponent, _root, _localFieldCount);
        // Each parameter is stored in the field of the same name. With nine TextView parameters in
        // a row, a swapped argument in the subclass would still compile and would put one text
        // view into another's field.
        this.etSearch = etSearch;
        this.ivMine = ivMine;
        this.ivSearch = ivSearch;
        this.pbStorage = pbStorage;
        this.rlEvent1 = rlEvent1;
        this.tvAudio = tvAudio;
        this.tvCompress = tvCompress;
        this.tvDoc = tvDoc;
        this.tvInternalTotal = tvInternalTotal;
        this.tvMemoryFree = tvMemoryFree;
        this.tvPercent = tvPercent;
        this.tvPic = tvPic;
        this.tvQQ = tvQQ;
        this.tvVideo = tvVideo;
    }

}
