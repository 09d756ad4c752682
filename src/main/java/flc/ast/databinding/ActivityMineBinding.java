/*
 * Holds the settings-menu screen's views as final typed fields: a back image, four RelativeLayout
 * rows and two event containers. In this class rlEvent5 is typed as StkEvent1Container, the same
 * as rlEvent1. The constructor stores each view once.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.container.StkEvent1Container;

public abstract class ActivityMineBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RelativeLayout rlAbout;
    @NonNull
    public final StkEvent1Container rlEvent1;
    @NonNull
    public final StkEvent1Container rlEvent5;
    @NonNull
    public final RelativeLayout rlFeedback;
    @NonNull
    public final RelativeLayout rlPolicy;
    @NonNull
    public final RelativeLayout rlSetting;
    /**
     * The two containers and the four RelativeLayout rows each share a type, so parameter position
     * alone decides which field receives which view.
     */
    public ActivityMineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , RelativeLayout rlAbout
        , StkEvent1Container rlEvent1
        , StkEvent1Container rlEvent5
        , RelativeLayout rlFeedback
        , RelativeLayout rlPolicy
        , RelativeLayout rlSetting
    ) {
        // The component, root and observed-field count go to the superclass before the seven
        // fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlAbout = rlAbout;
        this.rlEvent1 = rlEvent1;
        this.rlEvent5 = rlEvent5;
        this.rlFeedback = rlFeedback;
        this.rlPolicy = rlPolicy;
        // The fields are final, so the rows set here stay fixed for the life of the binding.
        this.rlSetting = rlSetting;
    }

}
