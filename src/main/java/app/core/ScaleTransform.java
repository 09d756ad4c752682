/*
 * Applies one uniform scale factor to layout widths and vectors; the kind argument does not change
 * the stored scale.
 */
package app.core;

public final class ScaleTransform {
    public double scale;

    public ScaleTransform(double value, int kind) {
        if (kind != 1) {
            this.scale = value;
            return;
        }
        this.scale = value;
    }

    public double scaledMaxWidth(LineLayout p) {
        // Starting at 0 means a layout with no lines yields 0, whatever the scale.
        double max = 0.0f;
        for (LayoutLine line : p.lines()) {
            if (max < line.metrics().extent.width)
                max = line.metrics().extent.width;
        }
        return max * scale;
    }

    public Vector3 scaleRect(Vector3 p) {
        MutableVector3 result = new MutableVector3(0);
        result.x = p.getX() * scale;
        result.y = p.getY() * scale;
        result.z = (p.getZ()) * scale;

        return result;
    }
}
