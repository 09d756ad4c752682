/*
 * Describes a DeviceN color space by its component count.
 */
package app.core;

public final class DeviceNColorSpace extends ColorSpaceBase {
    public DeviceNColorSpace(final int numComponents) {
        // super runs before the check and gets 6 for one component or count + 10 for any other
        // count, e.g. 4 gives 14.
        super(numComponents == 1 ? 6 : numComponents + 10, numComponents);
        if (numComponents <= 0) {
            throw new IllegalArgumentException("numComponents < 1!");
        }
    }

    @Override
    public final float[] normalizeComponents(final float[] colorValue) {
        // Throws when fewer than numComponents values are given; otherwise the input array itself
        // is returned.
        if (colorValue.length < this.numComponents) {
            throw new ArrayIndexOutOfBoundsException("colorvalue.length < getNumComponents()");
        }
        float[] rgb = new float[3];
        System.arraycopy(colorValue, 0, rgb, 0, Math.min(rgb.length /* 3 */, this.numComponents));
        return colorValue;
    }
}
