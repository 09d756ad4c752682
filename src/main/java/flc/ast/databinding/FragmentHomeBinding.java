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
 * Typed access to the fourteen id-bearing views of the home page layout (fragment_home). Fields
 * are named a to n in the order of their ids: a=etSearch, b=ivMine, c=ivSearch, d=pbStorage,
 * e=rlEvent1, f=tvAudio, g=tvCompress, h=tvDoc, i=tvInternalTotal, j=tvMemoryFree, k=tvPercent,
 * l=tvPic, m=tvQQ, n=tvVideo.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final EditText a;
    @NonNull
    public final ImageView b;
    @NonNull
    public final ImageView c;
    @NonNull
    public final ProgressBar d;
    @NonNull
    public final StkEvent1Container e;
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
    @NonNull
    public final TextView k;
    @NonNull
    public final TextView l;
    @NonNull
    public final TextView m;
    @NonNull
    public final TextView n;

    public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText a
        , ImageView b
        , ImageView c
        , ProgressBar d
        , StkEvent1Container e
        , TextView f
        , TextView g
        , TextView h
        , TextView i
        , TextView j
        , TextView k
        , TextView l
        , TextView m
        , TextView n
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
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
    }

}
