/*
 * Writes an 8-bit grayscale PDF image XObject. The dictionary gives the width, height, color space
 * and an optional Matte entry. The raw pixel bytes are written as the stream through a compression
 * filter.
 */
package app.core;

public final class ImageXObject extends PdfStreamObject {

    public byte[] data;
    public int width;
    public int height;
    public boolean matte;

    public ImageXObject(
            PdfDocument document,
            byte[] data,
            int width,
            int height,
            boolean matte) {
        super(document);
        this.data = data;
        this.width = width;
        this.height = height;
        this.matte = matte;
    }

    @Override
    public final void writeStream() {
        // The whole array is written exactly as given; its size is not compared with width and
        // height here.
        writeData(data, data.length);
    }

    @Override
    public final void writeDictionary(PdfOutput p) {
        p.writeNameEntry("/Type", "/XObject");
        p.writeNameEntry("/Subtype", "/Image");
        p.writeIntEntry("/Width", width);
        p.writeIntEntry("/Height", height);
        p.writeNameEntry("/ColorSpace", "/DeviceGray");
        p.writeIntEntry("/BitsPerComponent", 8);
        if (matte) {
            p.writeNameEntry("/Matte", "[0 0 0]");
        }
    }

    @Override
    public final PdfFilter newFilter() {
        return new CompressionFilter();
    }
}
