/*
 * Keeps the compress-settings screen's views as final typed fields. Two event containers and a
 * StkTextView sit beside the plain file-name and path text views. The fields are set once in the
 * constructor from views a subclass supplies and never change afterwards.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import stark.common.basic.view.StkTextView;
import stark.common.basic.view.container.StkEvent1Container;
import stark.common.basic.view.container.StkEvent5Container;

public abstract class ActivityCompressSetBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final StkEvent1Container rlEvent1;
    @NonNull
    public final StkEvent5Container rlEvent5;
    @NonNull
    public final StkTextView tvCompress;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvPath;
    /**
     * Parameters arrive in this fixed order, which the subclass must match when it passes cast
     * slots from its mapped array.
     */
    public ActivityCompressSetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack
        , StkEvent1Container rlEvent1
        , StkEvent5Container rlEvent5
        , StkTextView tvCompress
        , TextView tvFileName
        , TextView tvPath
    ) {
        // The superclass receives the component, the root and the local field count before the six
        // view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.rlEvent1 = rlEvent1;
        this.rlEvent5 = rlEvent5;
        this.tvCompress = tvCompress;
        this.tvFileName = tvFileName;
        this.tvPath = tvPath;
    }

}
