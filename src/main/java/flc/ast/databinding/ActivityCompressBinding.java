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
 * Typed access to the ten id-bearing views of the archive list layout. The fields carry the
 * single-letter names the activity reads; in id order a=ivBack b=rlBottom c=rlModify d=rlTop
 * e=rvList f=tvCancel g=tvDelete h=tvEdit i=tvNoData j=tvSelectAll.
 */
public abstract class ActivityCompressBinding extends ViewDataBinding {
    @NonNull
    public final ImageView a;
    @NonNull
    public final LinearLayout b;
    @NonNull
    public final RelativeLayout c;
    @NonNull
    public final RelativeLayout d;
    @NonNull
    public final StkRecycleView e;
    @NonNull
    public final TextView f;
    @NonNull
    public final TextView g;
    @NonNull
    public final TextView h;
    @NonNull
    public final TextView i;
    @NonNull
    public final TextView j;
    /**
     * Parameters come in the order ActivityCompressBindingImpl passes them: the ids sorted by name.
     */
    public ActivityCompressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView a
        , LinearLayout b
        , RelativeLayout c
        , RelativeLayout d
        , StkRecycleView e
        , TextView f
        , TextView g
        , TextView h
        , TextView i
        , TextView j
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }

}
