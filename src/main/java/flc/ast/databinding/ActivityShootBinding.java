/*
 * Exposes the camera screen's views as final fields, so callers reach them without looking them up
 * by id. ActivityShootBindingImpl builds the instance by casting entries of its bindings array.
 * That array is ordered by layout position, not by the alphabetical field order used here, so each
 * argument comes from a different slot number.
 */
package flc.ast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.otaliastudios.cameraview.CameraView;

/**
 * Typed access to the twelve id-bearing views of the camera layout.
 */
public abstract class ActivityShootBinding extends ViewDataBinding {
    /**
     * Filled from bindings slot 4. It is the only view typed from the camera library, so if the
     * layout uses another class for that id, the cast fails when the binding is built.
     */
    @NonNull
    public final CameraView cameraView;
    @NonNull
    public final ImageView ivCrop;
    @NonNull
    public final ImageView ivLight;
    @NonNull
    public final ImageView ivShoot;
    @NonNull
    public final LinearLayout llShootRec;
    @NonNull
    public final LinearLayout llShootTranslate;
    @NonNull
    public final TextView tvAlbum;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvMultiply;
    @NonNull
    public final TextView tvShootRec;
    @NonNull
    public final TextView tvShootTranslate;
    @NonNull
    public final TextView tvSingle;
    /**
     * Twelve views follow the three base arguments and are matched only by position. Swapping two
     * TextView parameters would still compile, yet bind each field to the wrong view.
     */
    public ActivityShootBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CameraView cameraView
        , ImageView ivCrop
        , ImageView ivLight
        , ImageView ivShoot
        , LinearLayout llShootRec
        , LinearLayout llShootTranslate
        , TextView tvAlbum
        , TextView tvBack
        , TextView tvMultiply
        , TextView tvShootRec
        , TextView tvShootTranslate
        , TextView tvSingle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cameraView = cameraView;
        this.ivCrop = ivCrop;
        this.ivLight = ivLight;
        this.ivShoot = ivShoot;
        this.llShootRec = llShootRec;
        this.llShootTranslate = llShootTranslate;
        this.tvAlbum = tvAlbum;
        this.tvBack = tvBack;
        this.tvMultiply = tvMultiply;
        this.tvShootRec = tvShootRec;
        this.tvShootTranslate = tvShootTranslate;
        this.tvSingle = tvSingle;
    }

}
