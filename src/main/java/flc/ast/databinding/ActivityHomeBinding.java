package flc.ast.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the six id-bearing views of the home layout: the page container and the five tab
 * labels. The pages are added to flContainer by HomeActivity.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final TextView tvTabChange;
    @NonNull
    public final TextView tvTabCompress;
    @NonNull
    public final TextView tvTabDecompress;
    @NonNull
    public final TextView tvTabHome;
    @NonNull
    public final TextView tvTabScan;
    public ActivityHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flContainer
        , TextView tvTabChange
        , TextView tvTabCompress
        , TextView tvTabDecompress
        , TextView tvTabHome
        , TextView tvTabScan
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flContainer = flContainer;
        this.tvTabChange = tvTabChange;
        this.tvTabCompress = tvTabCompress;
        this.tvTabDecompress = tvTabDecompress;
        this.tvTabHome = tvTabHome;
        this.tvTabScan = tvTabScan;
    }

}
