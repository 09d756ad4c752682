/*
 * Segment shape that builds line segments from packed points and a transform that turns a
 * rectangle by 90 degrees about its own origin.
 */
package app.core;

public final class RotatedLineShape extends SegmentShape {

    @Override
    public final LineSegment createSegment(long start, long end, Endpoint first, Endpoint second) {
        // In each packed long, the low 32 bits are the x float's bits and IntStore.unpackY
        // recovers y.
        Rectangle rect = Rectangle.fromEdges(
                Float.intBitsToFloat((int) start),
                IntStore.unpackY(start),
                Float.intBitsToFloat((int) end),
                IntStore.unpackY(end));
        // The endpoints swap when the rectangle's height is not positive, which keeps them tied to
        // the direction of the segment.
        Endpoint leading = rect.height > 0f ? first : second;
        Endpoint trailing = rect.height > 0f ? second : first;
        return new LineSegment(NumberUtils.toShape(rect), leading, trailing);
    }

    @Override
    public final AffineMatrix createTransform(Rectangle rect) {
        // Moves the origin to zero, rotates, shifts by the height, and applies reciprocal scales
        // before moving back; a 40 by 10 rectangle gets scale factors 4 and 0.25.
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(
                -Float.intBitsToFloat((int) rect.packOrigin()),
                -IntStore.unpackY(rect.packOrigin()), 1);
        matrix.rotate(90.0f, 1);
        matrix.translate(rect.height, 0.0f, 1);
        matrix.scale(rect.width / rect.height, rect.height / rect.width, 1);
        matrix.translate(
                Float.intBitsToFloat((int) rect.packOrigin()),
                IntStore.unpackY(rect.packOrigin()), 1);
        return matrix;
    }
}
