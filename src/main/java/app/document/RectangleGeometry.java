/*
 * Extends Geometry with an inner frame (childX, childY, childWidth, childHeight) that is mapped
 * onto the outer x, y, width and height. The outer-to-child size ratios feed getBaseTransform,
 * which maps the child origin onto the outer origin, and getTransform adds rotation on top.
 * translate and scale move the inner frame along with the outer one.
 */
package app.document;

import app.core.AffineMatrix;
import app.core.CharUtil;
import app.core.NumberUtils;

public class RectangleGeometry extends Geometry {
    /**
     * Child-space size and origin; a zero child size makes the matching scale ratio 1.
     */
    public double childHeight;
    public double childWidth;
    public double childX;
    public double childY;

    @Override // app.document.Geometry
    public final Geometry copy() {
        RectangleGeometry geometry = new RectangleGeometry();
        copyTo(geometry);
        geometry.childHeight = this.childHeight;
        geometry.childWidth = this.childWidth;
        geometry.childX = this.childX;
        geometry.childY = this.childY;
        return geometry;
    }

    @Override // app.document.Geometry
    public final void translate(float dx, float dy) {
        super.translate(dx, dy);
        this.childX += (double) dx;
        this.childY += (double) dy;
    }

    /**
     * Returns the packed centre of the inner frame, using the outer width or height when the child
     * one is 0; for example childX 10, childWidth 0 and width 40 give a centre x of 30.
     */
    public final long getCenter() {
        double d = this.childWidth;
        double d2 = d == 0.0d ? this.width : this.childWidth;
        double d3 = this.childHeight;
        double d4 = (d3 > 0.0d ? 1 : (d3 == 0.0d ? 0 : -1)) == 0 ? this.height : this.childHeight;
        return CharUtil.pack((float) ((d2 / 2.0d) + this.childX), (float) ((d4 / 2.0d) + this.childY));
    }

    @Override // app.document.Geometry
    public final float getScaleX() {
        return getScaleRatioX();
    }

    @Override // app.document.Geometry
    public final float getScaleY() {
        return getScaleRatioY();
    }

    @Override // app.document.Geometry
    public final AffineMatrix getTransform() {
        AffineMatrix matrix = getBaseTransform();
        matrix.rotate(getRotation(), 1);
        return matrix;
    }

    @Override // app.document.Geometry
    public final AffineMatrix getBaseTransform() {
        float scaleRatioY = getScaleRatioY();
        float scaleRatioX = getScaleRatioX();
        return new AffineMatrix(scaleRatioX, 0.0f, 0.0f, scaleRatioY, (float) (this.x - (((double) scaleRatioX) * this.childX)), (float) (this.y - (((double) scaleRatioY) * this.childY)));
    }

    public final float getScaleRatioX() {
        if (NumberUtils.isZero(this.width) || NumberUtils.isZero(this.childWidth)) {
            return 1.0f;
        }
        return (float) (this.width / this.childWidth);
    }

    public final float getScaleRatioY() {
        if (NumberUtils.isZero(this.height) || NumberUtils.isZero(this.childHeight)) {
            return 1.0f;
        }
        return (float) (this.height / this.childHeight);
    }

    @Override // app.document.Geometry
    public final void scale(double scaleX, double scaleY) {
        super.scale(scaleX, scaleY);
        AffineMatrix matrix = new AffineMatrix();
        long pivot = getPivot();
        // Packed points keep x as float bits in the low 32 bits, hence intBitsToFloat on the
        // truncated long.
        matrix.translate(-Float.intBitsToFloat((int) pivot), -CharUtil.unpackY(pivot), 1);
        matrix.scale((float) scaleX, (float) scaleY, 1);
        matrix.translate(Float.intBitsToFloat((int) pivot), CharUtil.unpackY(pivot), 1);
        long mapped = matrix.mapPoint(CharUtil.pack((float) this.childX, (float) this.childY));
        this.childX = (double) Float.intBitsToFloat((int) mapped);
        this.childY = (double) CharUtil.unpackY(mapped);
        this.childWidth *= scaleX;
        this.childHeight *= scaleY;
    }
}
