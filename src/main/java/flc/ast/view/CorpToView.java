/*
 * Shows one bitmap under a caller-supplied matrix, lets the user pick a crop over it and cuts that
 * region out. onDraw fits the transformed image into the view and records where it landed in
 * mImageRect. onTouchEvent reads that rectangle to turn touches into fractions that move one
 * corner of mCrop. getClipRectImage maps the same fractions onto the transformed bitmap, so
 * touches need a prior draw while cropping needs only mBitmap and mMatrix.
 */
package flc.ast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view of the shoot preview. It draws mBitmap through mMatrix (callers rotate the matrix
 * about the bitmap centre and invalidate), fitted into the view, with a crop rectangle on top.
 * The rectangle starts as the whole image; dragging near one of its corners moves that corner.
 */
public class CorpToView extends View {

    /**
     * When null, nothing is drawn, touches are ignored and getClipRectImage returns null.
     */
    public Bitmap mBitmap;
    /**
     * Any translation in this matrix has no effect on drawing or cropping, because both work
     * relative to the transformed bounds.
     */
    public Matrix mMatrix = new Matrix();

    /** Crop rectangle as fractions (0..1) of the transformed image, so it survives rotations. */
    private final RectF mCrop = new RectF(0, 0, 1, 1);
    /** Where the transformed image was last drawn, in view coordinates. */
    private final RectF mImageRect = new RectF();
    private final Matrix mDrawMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index 0 to 3 of the corner being dragged, or -1 when no drag is active.
     */
    private int mDragCorner = -1;

    public CorpToView(Context context) {
        this(context, null);
    }

    public CorpToView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.parseColor("#24A08F"));
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Bounds of the bitmap after mMatrix, in bitmap coordinates. */
    private RectF transformedBounds() {
        // Mapping the bitmap box gives its axis-aligned bounding box; a 400x300 bitmap turned 90
        // degrees gives 300 wide by 400 tall.
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF bounds = transformedBounds();
        // Fit scale, traced: a view of 1080x1920 with bounds of 2000x1000 gives min(0.54, 1.92) =
        // 0.54, so the image draws at 1080x540 with dx 0 and dy 690.
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        float dx = (getWidth() - bounds.width() * scale) / 2;
        float dy = (getHeight() - bounds.height() * scale) / 2;
        // Order matters: apply the caller's matrix, move the bounds to the origin, scale, then
        // centre; scaling before the shift would scale the offset too.
        mDrawMatrix.set(mMatrix);
        mDrawMatrix.postTranslate(-bounds.left, -bounds.top);
        mDrawMatrix.postScale(scale, scale);
        mDrawMatrix.postTranslate(dx, dy);
        mImageRect.set(dx, dy, dx + bounds.width() * scale, dy + bounds.height() * scale);
        canvas.drawBitmap(mBitmap, mDrawMatrix, mBitmapPaint);
        canvas.drawRect(mImageRect.left + mCrop.left * mImageRect.width(),
                mImageRect.top + mCrop.top * mImageRect.height(),
                mImageRect.left + mCrop.right * mImageRect.width(),
                mImageRect.top + mCrop.bottom * mImageRect.height(), mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            return false;
        }
        // The touch point becomes a fraction of the drawn image, clamped to 0..1 so corners cannot
        // leave the image.
        float fx = Math.max(0, Math.min(1, (event.getX() - mImageRect.left) / mImageRect.width()));
        float fy = Math.max(0, Math.min(1, (event.getY() - mImageRect.top) / mImageRect.height()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners 0..3: left-top, right-top, right-bottom, left-bottom.
                float slop = 48 * getResources().getDisplayMetrics().density;
                // Starting slop at 48dp and shrinking it to each closer hit picks the nearest
                // corner within reach, and on an exact tie the lower index wins.
                mDragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    float cx = mImageRect.left + (i == 1 || i == 2 ? mCrop.right : mCrop.left) * mImageRect.width();
                    float cy = mImageRect.top + (i >= 2 ? mCrop.bottom : mCrop.top) * mImageRect.height();
                    float distance = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                    if (distance < slop) {
                        slop = distance;
                        mDragCorner = i;
                    }
                }
                // Returning false for a down event away from every corner means this view gets no
                // further events of that gesture.
                return mDragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragCorner < 0) {
                    return false;
                }
                // Keeps the crop at least 5% wide and tall: with left at 0.2, dragging a right
                // corner to 0.1 sets right to 0.25.
                final float min = 0.05f;
                if (mDragCorner == 1 || mDragCorner == 2) {
                    mCrop.right = Math.max(fx, mCrop.left + min);
                } else {
                    mCrop.left = Math.min(fx, mCrop.right - min);
                }
                if (mDragCorner >= 2) {
                    mCrop.bottom = Math.max(fy, mCrop.top + min);
                } else {
                    mCrop.top = Math.min(fy, mCrop.bottom - min);
                }
                invalidate();
                return true;
            // Up, cancel and any other action, such as a second pointer going down, end the drag.
            default:
                mDragCorner = -1;
                return true;
        }
    }

    /**
     * The bitmap transformed by mMatrix, cut to the crop rectangle. Pixels are mapped one by one
     * through the inverse matrix (nearest neighbour) rather than drawn with a Canvas, so the result
     * holds the real pixels under Robolectric's default graphics mode too.
     */
    public Bitmap getClipRectImage() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with a zero scale, yields null.
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        float[] m = new float[9];
        inverse.getValues(m);
        // The crop region is in transformed bitmap units, not view units, so the output keeps the
        // bitmap's resolution whatever the view size.
        RectF bounds = transformedBounds();
        float left = bounds.left + mCrop.left * bounds.width();
        float top = bounds.top + mCrop.top * bounds.height();
        // Example: bounds 1000 wide with a crop width of 0.5 give 500 pixels, and the floor of 1
        // avoids a zero-sized bitmap.
        int outWidth = Math.max(1, Math.round(mCrop.width() * bounds.width()));
        int outHeight = Math.max(1, Math.round(mCrop.height() * bounds.height()));
        int srcWidth = mBitmap.getWidth();
        int srcHeight = mBitmap.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        mBitmap.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            float py = top + y + 0.5f;
            for (int x = 0; x < outWidth; x++) {
                float px = left + x + 0.5f;
                int sx = (int) Math.floor(m[Matrix.MSCALE_X] * px + m[Matrix.MSKEW_X] * py + m[Matrix.MTRANS_X]);
                int sy = (int) Math.floor(m[Matrix.MSKEW_Y] * px + m[Matrix.MSCALE_Y] * py + m[Matrix.MTRANS_Y]);
                // Output pixels whose source point lies outside the bitmap stay 0, fully
                // transparent, as at the corners of the bounding box under a 45 degree rotation.
                if (sx >= 0 && sx < srcWidth && sy >= 0 && sy < srcHeight) {
                    out[y * outWidth + x] = src[sy * srcWidth + sx];
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
        return result;
    }
}
