/*
 * Keeps the crop preview screen's views as final fields, set once in the constructor.
 * ActivityShootPreviewBindingImpl passes them in from bindings slots 1 to 5; for example,
 * corpToView comes from slot 2.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import flc.ast.view.CorpToView;

/**
 * Typed access to the five id-bearing views of the crop preview layout.
 */
public abstract class ActivityShootPreviewBinding extends ViewDataBinding {
    @NonNull
    public final CorpToView corpToView;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvLeft;
    @NonNull
    public final TextView tvNextStep;
    @NonNull
    public final TextView tvRight;
    /**
     * All four TextView parameters share one type, so only their position ties each view to the
     * right field.
     */
    public ActivityShootPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CorpToView corpToView
        , TextView tvBack
        , TextView tvLeft
        , TextView tvNextStep
        , TextView tvRight
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.corpToView = corpToView;
        this.tvBack = tvBack;
        this.tvLeft = tvLeft;
        this.tvNextStep = tvNextStep;
        this.tvRight = tvRight;
    }

}
