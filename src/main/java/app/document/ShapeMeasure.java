/*
 * Contract for a measured shape that exposes bounds and containment, a path and segments, scale,
 * rotation and pivot values, per-index matrices, and encoding of coordinates into long values.
 */
package app.document;

import app.core.AffineMatrix;
import app.core.Rectangle;

public interface ShapeMeasure {
    float computeValue(int first, int second, int third);

    void clearAll();

    void clearCache();

    boolean contains(Rectangle rectangle);

    void finish();

    AffineMatrix getMatrixAt(int index);

    float getScaleXValue();

    float getScaleYValue();

    float getSweep();

    void reset();

    void setRect(float left, float top, float right, float bottom);

    float getMinX();

    float getMinY();

    int[] getIntArray(DataRef data);

    long[] getLongArray(DataRef data);

    long getPivot();

    MeasurePath getPath();

    Rectangle getBounds();

    Rectangle getBoundsCopy();

    float getRotation();

    float getAngle();

    float getWeight();

    float getLength();

    Segment[] getSegments();

    long encodePoint(double x, double y, boolean flag);

    int getIndex();

    float getOffset();

    int getPointCount();

    float getExtent();

    AffineMatrix getMatrix(int start, int end);

    long encodeLocation(double x, double y);
}
