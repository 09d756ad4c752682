/*
 * Gives the translation screen two EditText fields, etContent and etResult, plus its back, copy
 * and language views. All are final and set once here. ActivityShootTranslateBindingImpl supplies
 * them from its bindings array.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;

/**
 * Typed access to the six id-bearing views of the translation layout. tvOtherLan is the view with
 * the id tv_other_lan; rlContainer is a StkEvent5Container.
 */
public abstract class ActivityShootTranslateBinding extends ViewDataBinding {
    @NonNull
    public final EditText etContent;
    @NonNull
    public final EditText etResult;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final StkEvent5Container rlContainer;
    @NonNull
    public final TextView tvCopy;
    /**
     * This is the only field whose name and id differ in form. Renaming either one must keep the
     * Impl's map entry for slot 3 in step with it.
     */
    @NonNull
    public final TextView tvOtherLan;
    public ActivityShootTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText etContent
        , EditText etResult
        , ImageView ivBack
        , StkEvent5Container rlContainer
        , TextView tvCopy
        , TextView tvOtherLan
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.etResult = etResult;
        this.ivBack = ivBack;
        this.rlContainer = rlContainer;
        this.tvCopy = tvCopy;
        this.tvOtherLan = tvOtherLan;
    }

}
