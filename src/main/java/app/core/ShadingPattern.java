/*
 * Writes a PDF shading pattern (PatternType 2) holding an axial shading (ShadingType 2) that
 * extends past both ends, with colours taken from a separate function object. Each endpoint is
 * packed into one long. Its low 32 bits hold the first coordinate as float bits, and
 * IntStore.highFloat supplies the second. writeChildren writes the function so that the /Function
 * reference in the dictionary resolves.
 */
package app.core;

public final class ShadingPattern extends PdfObject {
    public ShadingFunction function;
    public long startCoord;
    public long endCoord;
    public ColorSpace colorSpace;
    public AffineMatrix matrix;

    public ShadingPattern(PdfDocument document, ShadingFunction function, long startCoord, long endCoord, ColorSpace colorSpace, AffineMatrix matrix) {
        super(document);
        this.startCoord = 0L;
        this.endCoord = 0L;
        this.function = function;
        this.startCoord = startCoord;
        this.endCoord = endCoord;
        this.colorSpace = colorSpace;
        this.matrix = matrix;
    }

    @Override
    public void writeChildren(PdfFileWriter out) {
        this.function.writeObject(out);
    }

    @Override
    public void writeDictionary(PdfWriter output) {
        output.write("<<");
        output.writeEntry("/Type", "/Pattern");
        output.writeIntEntry("/PatternType", 2);
        // /Matrix is written only when a matrix was given.
        if (this.matrix != null) {
            output.write("/Matrix");
            output.write(" ");
            output.write("[");
            output.writeMatrix(this.matrix);
            output.write("]");
        }

        output.write("/Shading");
        output.write("<<");
        output.writeIntEntry("/ShadingType", 2);
        output.write("/Extend");
        output.write(" ");
        // Both Extend flags are true, so the colour continues beyond the start and end points.
        output.writeBooleans(new boolean[]{true, true});
        output.writeEntry("/ColorSpace", this.colorSpace.getName());
        // Coordinates are written as x0 y0 x1 y1: the low-word float and IntStore.highFloat of
        // startCoord, then the same two for endCoord.
        float[] coords = new float[]{Float.intBitsToFloat((int)this.startCoord), IntStore.highFloat(this.startCoord), Float.intBitsToFloat((int)this.endCoord), IntStore.highFloat(this.endCoord)};
        output.write("/Coords");
        output.write(" ");
        output.writeFloats(coords);
        output.writeEntry("/Function", this.function.getReference());
        output.write(">>");
        output.write(">>");
    }
}
