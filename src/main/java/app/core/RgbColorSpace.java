/*
 * Describes the DeviceRGB color space for PDF output: three components, colors formatted by
 * PdfOutput.formatRgb, RG to stroke and rg to fill.
 */
package app.core;

public final class RgbColorSpace extends ColorSpaceBase {

    @Override
    public final String getSpaceName() {
        return "/DeviceRGB";
    }

    @Override
    public final int getComponentCount() {
        return 3;
    }

    @Override
    public final String formatColor(RgbaColor c) {
        return PdfOutput.formatRgb(c);
    }

    @Override
    public final String strokeOperator() {
        return "RG";
    }

    @Override
    public final String fillOperator() {
        return "rg";
    }
}
