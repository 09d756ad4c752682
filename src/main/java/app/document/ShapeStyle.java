/*
 * Contract for a shape style that holds fill and stroke paints, run styles, a byte form, ratio,
 * weight, level and scale values, a count, flags and a dirty marker.
 */
package app.document;

import app.core.FillPaint;

public interface ShapeStyle {

    double getRatio();

    RunStyle[] getRuns();

    void setFill(FillPaint fillPaint);

    byte[] getBytes();

    double getWeightValue();

    FillPaint getFill();

    double getScaleA();

    boolean isFlagSet();

    int getFlags();

    PathRef createRef(PathSource pathSource);

    void setRatio(double ratio);

    boolean isActive();

    int getCount();

    void setCount(int count);

    void setDirty(boolean dirty);

    FillPaint getStroke();

    void setBytes(byte[] bytes);

    double getLevel();

    void setHandler(StyleHandler styleHandler);

    double getScaleB();
}
