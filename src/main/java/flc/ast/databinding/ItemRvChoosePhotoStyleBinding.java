package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the two id-bearing views of the photo cell layout (item_rv_choose_photo_style).
 * The ivBig button is reached through its id only.
 */
public abstract class ItemRvChoosePhotoStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivSelector;

    public ItemRvChoosePhotoStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivImage
        , ImageView ivSelector
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.ivSelector = ivSelector;
    }

}
