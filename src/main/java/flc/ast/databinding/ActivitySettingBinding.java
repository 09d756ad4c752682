/*
 * Holds final references to the settings screen's views, each set once by the constructor.
 * ActivitySettingBindingImpl supplies them from its mapped bindings array and passes 0 as the
 * local field count, because the layout observes no fields.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent5Container;

/**
 * Typed access to the four id-bearing views of the settings layout. rlContainer is a
 * StkEvent5Container.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivSwitch;
    @NonNull
    public final StkEvent5Container rlContainer;
    @NonNull
    public final RelativeLayout rlUseDeal;
    /**
     * Every argument after the first three is matched by position. The order here must therefore
     * match the casts that ActivitySettingBindingImpl passes, or a view lands in the wrong field.
     */
    public ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , ImageView ivSwitch
        , StkEvent5Container rlContainer
        , RelativeLayout rlUseDeal
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivSwitch = ivSwitch;
        this.rlContainer = rlContainer;
        this.rlUseDeal = rlUseDeal;
    }

}
