/*
 * Splits a shape's path by running a SegmentCollector over it, which writes into the caller's
 * list. The collector gets the index range and coordinates taken at construction from the first
 * shape's matrix, plus the target shape's own matrix. When disabled, the shape passes through
 * whole, and collectEdges adds nothing.
 */
package app.core;

import java.util.ArrayList;

public final class OutlineSplitter extends PathSplitter {
    public int startIndex;
    public int endIndex;
    public float[] coordinates;

    public OutlineSplitter(ShapeBuilder shape, PathFlattener pathFlattener) {
        super(shape, pathFlattener);
        Matrix matrix = shape.matrix;
        this.startIndex = matrix.startIndex;
        this.endIndex = matrix.endIndex;
        this.coordinates = matrix.coordinates;
    }

    @Override
    public final void splitInto(ArrayList<ShapeBuilder> output, ShapeBuilder shape) {
        if (!this.enabled) {
            output.add(shape);
            return;
        }
        SegmentCollector collector = new SegmentCollector();
        collector.startIndex = this.startIndex;
        collector.endIndex = this.endIndex;
        collector.coordinates = this.coordinates;
        Matrix matrix = shape.matrix;
        if (matrix == null) {
            matrix = new Matrix(PaintColor.DEFAULT, 1.0f);
        }
        collector.matrix = matrix;
        collector.output = output;
        shape.path.accept(collector);
    }

    @Override
    public final void collectEdges(ArrayList<PathMeasure> arrayList, ArrayList<PathMeasure> arrayList2) {
    }
}
