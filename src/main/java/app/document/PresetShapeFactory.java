/*
 * Builds shape descriptions from an arc input: each creator computes a frame, then either builds a
 * path of move, line and arc commands or loads a named preset path tuned through guide values, and
 * wraps path, frame and geometry in a new factory instance. computeArcParams picks a radius and
 * one of two ArcGeometry centres on either side of the line from start point to end point, and
 * both createArcSegment and createArrow start from that result. Points travel as packed longs
 * whose low 32 bits hold the x float bits and whose y is read through CharUtil.unpackY. Guides are
 * appended through addAdjustValue, with scaled and rounded-angle variants built on it.
 */
package app.document;

import app.core.ArrowInfo;
import app.core.CharUtil;
import app.core.DoubleParser;
import app.core.Geometry;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.NumberUtils;
import app.core.PathMath;
import app.core.Pattern;
import common.LineSolver;
import common.ListOps;
import common.PointSolver;

/**
 * Creates preset path and geometry data for arc-based shapes
 * (straight segments, arc segments, block arcs and circular arrows).
 */
public final class PresetShapeFactory
{
    /**
     * Path, frame and geometry are held as given; the creators below fill all three, and the path
     * and frame are shared with the geometry object where it is built from them.
     */
    public PresetPath path;
    public Frame frame;
    public Geometry geometry;

    public PresetShapeFactory(PresetPath path, Frame frame,
        Geometry geometry)
    {
        this.path = path;
        this.frame = frame;
        this.geometry = geometry;
    }

    /**
     * Creates a straight path across the middle of the computed frame.
     */
    public static PresetShapeFactory createOval(ArcInput input,
        ArcParams params)
    {
        Frame frame;
        PresetPath path;
        SubPath subPath;
        long rotationPoint;
        PresetShapeFactory factory;
        PathCommand command;
        PathPoint point;
        AngleValue angle;
        RotatedPoint rotated;

        // The line sits at half the frame height, and the frame height is the thickness, so the
        // stroke runs along the frame's centre line.
        frame = computeFrame(input, params, params.thickness);

        path = new PresetPath();
        subPath = new SubPath();
        path.subPaths.add(subPath);

        // MoveTo(0, frame.Height / 2)
        point = new PathPoint(0.0, frame.height / 2.0);
        command = new MoveTo(point);
        ListOps.append(subPath.commands, command);

        // LineTo(frame.Width, frame.Height / 2)
        point = new PathPoint(frame.width, frame.height / 2.0);
        command = new LineTo(point);
        ListOps.append(subPath.commands, command);

        // The rotation point is the frame centre, in the same units as the frame.
        rotationPoint = CharUtil.packPoint(
            (float)(frame.left + (frame.width / 2.0)),
            (float)(frame.top + (frame.height / 2.0)));
        // The rotation angle is the rounded start angle of the input, the same value computeFrame
        // stores in frame.angle.
        angle = new AngleValue(MathUtils.roundDouble(input.getStartAngle()));
        rotated = new RotatedPoint(rotationPoint, angle);

        factory = new PresetShapeFactory(path, frame, rotated);
        return factory;
    }

    /**
     * Computes the frame of the segment between the inset end points.
     */
    public static Frame computeFrame(ArcInput input, ArcParams params,
        float thickness)
    {
        float inset;
        float startOffset;
        float endOffset;
        float insetStart;
        float insetEnd;
        long start;
        long end;
        float length;
        Frame frame;
        float top;

        inset = params.inset;
        startOffset = params.startOffset;
        endOffset = params.endOffset;
        // Half of radius minus inset is the base inset, and each end adds its own offset; for
        // example radius 100, inset 20, startOffset 5 and endOffset 10 give a base of 40, insetEnd
        // 45 and insetStart 50.
        insetStart = (float)(((double)(input.radius - inset)) / 2.0);
        insetEnd = startOffset + insetStart;
        insetStart = endOffset + insetStart;
        // The start point lies insetEnd along the input line, and the end point lies insetStart
        // short of the radius, so both ends are pulled inwards.
        start = PathMath.findPoint(input.startPoint,
            input.endPoint, insetEnd);
        end = PathMath.findPoint(input.startPoint,
            input.endPoint, (input.radius - insetStart));
        // With the example numbers the length is 100 - 45 - 50 = 5; offsets whose sum exceeds the
        // available length give a negative width.
        length = input.radius - insetEnd - insetStart;
        frame = new Frame();
        frame.left = MathUtils.roundFloat(
            LineSolver.solve((int)end, Float.intBitsToFloat((int)start), (float)2) -
            (length / 2.0F));
        // The frame's vertical centre is the mean y of the two inset points, and the top sits half
        // the thickness above it.
        top = CharUtil.unpackY(start);
        top = (top + CharUtil.unpackY(end)) / 2.0f;
        frame.top = MathUtils.roundFloat(top - (thickness / 2.0f));
        frame.width = MathUtils.roundFloat(length);
        frame.height = MathUtils.roundFloat(thickness);
        // The frame carries the same rounded start angle that createOval uses for its rotation.
        frame.angle = AngleValue.fromRadians(
            MathUtils.roundDouble(input.getStartAngle()));
        return frame;
    }

    /**
     * Geometry data for an arc computed from input parameters.
     * Encapsulates center, radius, start/end angles, and direction.
     */
    public static final class ArcGeometry
    {
        /**
         * Centre is a packed point, in the same layout as the input points.
         */
        public long center;
        public float radius;
        public double startAngle;
        public double endAngle;
        public boolean clockwise;

        public ArcGeometry(ArcInput input, float radius,
            boolean leftSolution, boolean angleBiased)
        {
            float symOffset;
            long midpoint;
            float halfHeight;
            double offset;
            double perpAngle;
            double dx;
            double dy;

            center = 0;
            this.radius = radius;
            this.clockwise = angleBiased;

            // The midpoint between start and end is found first; the centre is then pushed away
            // from it along a perpendicular.
            symOffset = Float.intBitsToFloat((int)input.startPoint);
            symOffset = LineSolver.solve((int)input.endPoint,
                symOffset, (float)2);
            midpoint = PointSolver.solve(input.endPoint,
                CharUtil.unpackY(input.startPoint),
                (float)2, symOffset);

            halfHeight = input.radius;
            // computeArcParams passes a radius no smaller than input.radius, so this difference of
            // squares is not negative; for radius 10 and input.radius 6 it is 100 - 36 = 64,
            // giving an offset of sqrt(64) / 2 = 4.
            halfHeight = (radius * radius) - (halfHeight * halfHeight);
            offset = Math.sqrt(halfHeight) / 2.0;

            // The two solutions differ only in the sign of this quarter turn, placing the centre
            // on opposite sides of the start-to-end direction.
            if (leftSolution)
            {
                perpAngle = (Math.PI / 2.0);
            }
            else
            {
                perpAngle =  - (Math.PI / 2.0);
            }

            // Adding the input's start angle turns the perpendicular into an absolute direction
            // before it is split into x and y offsets.
            perpAngle = perpAngle + input.getStartAngle();
            dx = Math.cos(perpAngle) * offset;
            dy = Math.sin(perpAngle) * offset;

            this.center = CharUtil.packPoint(
                Float.intBitsToFloat((int)midpoint) + (float)dx,
                CharUtil.unpackY(midpoint) + (float)dy);

            // Start and end angles are measured from the chosen centre to each input point with
            // atan2, then normalized by NumberUtils.
            this.startAngle = NumberUtils.normalizeAngle(
                Math.atan2(CharUtil.unpackY(input.startPoint) -
                CharUtil.unpackY(this.center),
                Float.intBitsToFloat((int)input.startPoint) -
                Float.intBitsToFloat((int)this.center)));

            this.endAngle = NumberUtils.normalizeAngle(
                Math.atan2(CharUtil.unpackY(input.endPoint) -
                CharUtil.unpackY(this.center),
                Float.intBitsToFloat((int)input.endPoint) -
                Float.intBitsToFloat((int)this.center)));
        }
    }

    /**
     * Computes arc geometry, choosing direction to match requested sweep.
     */
    public static ArcGeometry computeArcParams(ArcInput input,
        float angle, boolean useSquare)
    {
        // Both candidate geometries are built and compared because only the first one's sweep is
        // tested to pick between them.
        ArcGeometry first;
        ArcGeometry second;
        boolean sweep;

        // Determine angle direction and radius
        if (!useSquare ? angle > 0 : angle < 0)
        {
            // Without useSquare a positive angle sets the clockwise flag; with useSquare the sign
            // test is flipped, so a negative angle sets it.
            sweep = true;
        }
        else
        {
            sweep = false;
        }

        // Use larger radius if specified is too small for angle
        if (input.radius < Math.abs(angle))
        {
            // The angle parameter is reused as the radius: its magnitude when that exceeds
            // input.radius, otherwise input.radius, so for input.radius 5 an angle of -3 gives 5
            // and an angle of 8 gives 8.
            angle = Math.abs(angle);
        }
        else
        {
            angle = input.radius;
        }

        // Compute both solutions
        first = new ArcGeometry(input, angle, true, sweep);
        // The comparison binds tighter than the XOR operators, so the flag is the XOR of the
        // inverted useSquare, the direction flag and whether the first solution's normalized sweep
        // is under half a turn.
        second = new ArcGeometry(input, angle, false, sweep);

        // Choose solution that matches requested sweep
        sweep = !useSquare ^ sweep ^ NumberUtils.normalizeAngle(
            first.endAngle - first.startAngle) <
            Math.PI;

        // A true result keeps the centre on the left of the start-to-end direction; otherwise the
        // right-hand centre is returned.
        return sweep ? first : second;
    }

    /**
     * Creates an arc segment shape.
     */
    public static PresetShapeFactory createArcSegment(ArcInput input,
        ArcParams params, boolean isArrow)
    {
        ArcGeometry arc;
        Frame frame;
        PresetPath path;
        SubPath subPath;
        PathPoint start;
        ArcCommand arcCmd;
        double sweep;
        PathCommand command;
        long center;
        AngleValue angle;
        RotatedPoint rotated;

        // The isArrow flag is passed as useSquare, which flips both the direction test and the
        // choice between the two centres.
        arc = computeArcParams(input, params.angle, isArrow);

        // Compute bounding box
        frame = new Frame();
        // The frame is a square of side arc.radius centred on the arc centre, so the arc's own
        // radii below are half that side.
        frame.left = MathUtils.roundFloat(
            Float.intBitsToFloat((int)arc.center) - (arc.radius / 2.0f));
        frame.top = MathUtils.roundFloat(
            CharUtil.unpackY(arc.center) - (arc.radius / 2.0f));
        frame.width = MathUtils.roundFloat(arc.radius);
        frame.height = MathUtils.roundFloat(arc.radius);

        path = new PresetPath();
        subPath = new SubPath();
        path.subPaths.add(subPath);

        // MoveTo at start point
        start = new PathPoint(
            MathUtils.roundFloat(Float.intBitsToFloat(
            (int)input.startPoint)) - frame.left,
            MathUtils.roundFloat(CharUtil.unpackY(input.startPoint)) -
            frame.top);
        // Path coordinates are local to the frame: the rounded start point minus the frame's left
        // and top.
        command = new MoveTo(start);
        ListOps.append(subPath.commands, command);

        // Create arc command
        arcCmd = new ArcCommand();
        // Width and height radii are equal, so the arc is circular.
        arcCmd.widthRadius = new LengthValue(
            MathUtils.roundFloat(arc.radius / 2.0));
        arcCmd.heightRadius = new LengthValue(
            MathUtils.roundFloat(arc.radius / 2.0));
        arcCmd.startAngle = new AngleOperand(
            MathUtils.roundDouble(arc.startAngle));

        // Compute sweep angle
        sweep = arc.endAngle;
        // The sweep is the normalized difference of end and start angles; for start 0.5 and end
        // 2.0 it is 1.5.
        sweep -= arc.startAngle;
        sweep = NumberUtils.normalizeAngle(sweep);
        if (!arc.clockwise)
        {
            // A counter-clockwise arc takes the other way round, so with the example numbers the
            // sweep becomes 1.5 - 2π ≈ -4.783.
            sweep -= 2.0 * Math.PI;
        }
        arcCmd.swingAngle = new AngleOperand(MathUtils.roundDouble(sweep));
        ListOps.append(subPath.commands, arcCmd);

        // Create result with rotation by arc midpoint
        center = arc.center;
        // The rotation angle is the plain mean of the start and end angles, taken before any
        // normalization of their sum.
        sweep = arc.startAngle;
        sweep += arc.endAngle;
        sweep /= 2.0f;

        angle = new AngleValue(MathUtils.roundDouble(sweep));
        rotated = new RotatedPoint(center, angle);

        return new PresetShapeFactory(path, frame, rotated);
    }

    /**
     * Holds two packed values and optional extra ones.
     */
    public static final class PackedValues
    {
        /**
         * First and second take the primary and secondary constructor arguments; values holds the
         * varargs array passed in.
         */
        public long first;
        public long second;
        public long values[];

        /**
         * Creates a packed value container with primary and secondary values.
         */
        public PackedValues(long primary, long secondary, long... extra)
        {
            first = 0;
            second = 0;
            this.first = primary;
            this.second = secondary;
            // With no extra arguments the varargs array is empty rather than null.
            this.values = extra;
        }
    }

    /**
     * Compares two packed points on the horizontal or vertical axis,
     * depending on the given side.
     */
    public static boolean compareCoord(long point1, int angle, long point2)
    {
        boolean result;
        // Side 0 tests x greater, side 1 x smaller, side 2 y greater and side 3 y smaller; any
        // other side throws IllegalStateException.
        switch (angle)
        {
            case 0:
                result = Float.intBitsToFloat((int)point1) > Float.intBitsToFloat((int)point2);
                break;
            case 1:
                result = Float.intBitsToFloat((int)point1) < Float.intBitsToFloat((int)point2);
                break;
            case 2:
                result = CharUtil.unpackY(point1) > CharUtil.unpackY(point2);
                break;
            case 3:
                result = CharUtil.unpackY(point1) < CharUtil.unpackY(point2);
                break;
            default:
                throw new IllegalStateException();
        }

        return result;
    }

    /**
     * Creates a block arc, or a circular arrow when the arrow info has heads.
     */
    public static PresetShapeFactory createArrow(ArcInput input,
        ArcParams params, boolean isCallout, ArrowInfo info)
    {
        ArcGeometry arc;
        float baseRadius;
        float thickness;
        float radiusWithThickness;
        double chordAngle;
        double fromAngle;
        double toAngle;
        double arcStart;
        double arcEnd;
        Frame frame;
        PresetPath path;
        Object temp;
        // This default is used only when both heads are present; the single-head branches
        // overwrite it.
        String shapeName = "leftRightCircularArrow";

        // The isCallout flag is passed as useSquare, so it affects both the direction and the
        // choice of centre, and later widens rather than narrows the arc in the two-head case.
        arc = computeArcParams(input, params.angle, isCallout);

        baseRadius = arc.radius;

        // Without any heads the shape falls back to the block arc preset, with no chord or gap
        // adjustments.
        if (!info.hasStart() && !info.hasEnd())
        {
            thickness = params.thickness;
            // The frame grows by 0.3 of the thickness beyond the arc radius, and the frame is
            // square around the arc centre.
            radiusWithThickness = baseRadius + (thickness * 0.3f);

            frame = new Frame();
            frame.left = MathUtils.roundFloat(
                Float.intBitsToFloat((int)arc.center) -
                (radiusWithThickness / 2.0f));
            frame.top = MathUtils.roundFloat(
                CharUtil.unpackY(arc.center) -
                (radiusWithThickness / 2.0f));
            frame.width = MathUtils.roundFloat(radiusWithThickness);
            frame.height = MathUtils.roundFloat(radiusWithThickness);

            path = PresetTable.createPath("blockArc");

            // For a counter-clockwise arc the end and start angles trade places, so adj1 always
            // receives the angle the clockwise sweep starts from.
            if (arc.clockwise)
            {
                temp = arc.startAngle;
            }
            else
            {
                temp = arc.endAngle;
            }
            addAdjustAngle(path, "adj1", (double)temp);

            if (arc.clockwise)
            {
                temp = arc.endAngle;
            }
            else
            {
                temp = arc.startAngle;
            }
            addAdjustAngle(path, "adj2", (double)temp);
            // Adj3 is the thickness as a share of the enlarged radius times 0.6, stored by
            // addAdjustScaled as a multiple of 100000.
            addAdjustScaled(path, "adj3", thickness / radiusWithThickness * 0.6f);

            return new PresetShapeFactory(path, frame,
                new PresetGeometry(path, frame));
        }

        // With heads the radius grows by the gap plus 0.3 of the thickness.
        radiusWithThickness = baseRadius + params.gap;
        thickness = params.thickness * 0.3f;
        radiusWithThickness += thickness;

        // The chord is turned into an angle at the base radius; a chord of 5 at radius 10 gives 2
        // · asin(0.5) = π/3 ≈ 1.047, and a chord longer than the radius makes asin return NaN.
        chordAngle = Math.asin(params.chord / baseRadius) * 2.0;

        frame = new Frame();
        frame.left = MathUtils.roundFloat(
            Float.intBitsToFloat((int)arc.center) -
            (radiusWithThickness / 2.0f));
        frame.top = MathUtils.roundFloat(
            CharUtil.unpackY(arc.center) -
            (radiusWithThickness / 2.0f));
        frame.width = MathUtils.roundFloat(radiusWithThickness);
        frame.height = MathUtils.roundFloat(radiusWithThickness);

        if (info.hasStart() && info.hasEnd())
        {
            // As in the block arc case, the angles are ordered so that fromAngle is where the
            // clockwise sweep begins.
            if (arc.clockwise)
            {
                fromAngle = arc.startAngle;
                toAngle = arc.endAngle;
            }
            else
            {
                fromAngle = arc.endAngle;
                toAngle = arc.startAngle;
            }

            // A callout extends the arc by the chord angle at both ends; otherwise each end is
            // pulled in by the chord angle to leave room for the heads.
            if (isCallout)
            {
                arcStart = fromAngle - chordAngle;
                arcEnd = toAngle + chordAngle;
            }
            else
            {
                arcStart = fromAngle + chordAngle;
                arcEnd = toAngle - chordAngle;
            }

            arcStart = NumberUtils.normalizeAngle(arcStart);
            arcEnd = NumberUtils.normalizeAngle(arcEnd);
        }
        else
        {
            if (info.hasStart())
            {
                // With only a start head, the arc runs from the end angle back to the start angle,
                // and the chord angle is added or taken off at the start side depending on
                // direction.
                if (arc.clockwise)
                {
                    shapeName = "leftCircularArrow";
                    arcStart = arc.endAngle;
                    arcEnd = arc.startAngle;
                    arcEnd = arcEnd + chordAngle;
                }
                else
                {
                    shapeName = "circularArrow";
                    arcStart = arc.endAngle;
                    arcEnd = arc.startAngle;
                    arcEnd = arcEnd - chordAngle;
                }
            }
            else
            {
                // With only an end head the arc runs from start to end, and the chord angle moves
                // the end; a counter-clockwise arc uses the left-turning preset here, while a
                // clockwise one does so in the start-head case.
                if (!arc.clockwise)
                {
                    shapeName = "leftCircularArrow";
                    arcStart = arc.startAngle;
                    arcEnd = arc.endAngle;
                    arcEnd = arcEnd + chordAngle;
                }
                else
                {
                    shapeName = "circularArrow";
                    arcStart = arc.startAngle;
                    arcEnd = arc.endAngle;
                    arcEnd = arcEnd - chordAngle;
                }
            }

            arcStart = NumberUtils.normalizeAngle(arcStart);
            arcEnd = NumberUtils.normalizeAngle(arcEnd);
        }

        path = PresetTable.createPath(shapeName);
        // Adj1 uses the raw params.thickness, not the 0.3-scaled value kept in thickness.
        addAdjustScaled(path, "adj1", params.thickness / radiusWithThickness *
            0.6f);
        addAdjustValue(path, "adj2", MathUtils.roundDouble(chordAngle));
        // Adj3 takes the arc end and adj4 the arc start, both normalized and rounded.
        addAdjustValue(path, "adj3", MathUtils.roundDouble(arcEnd));
        addAdjustValue(path, "adj4", MathUtils.roundDouble(arcStart));
        // Adj5 is the scaled result of this call on the thickness, the factor 0.3, the gap and the
        // enlarged radius.
        addAdjustScaled(path, "adj5", androidx.constraintlayout.motion.widget.a_2.a(
            params.thickness, 0.3F, params.gap, radiusWithThickness));

        return new PresetShapeFactory(path, frame,
            new PresetGeometry(path, frame));
    }

    /**
     * Converts an absolute coordinate to a local path point.
     */
    public static PathPoint toLocalPoint(long point, Frame frame)
    {
        // Coordinates are rounded before the frame origin is subtracted, matching how
        // createArcSegment places its start point.
        return new PathPoint(MathUtils.roundFloat(Float.intBitsToFloat(
            (int)point)) - frame.left, MathUtils.roundFloat(CharUtil.unpackY(
            point)) - frame.top);
    }

    /**
     * Returns true for sides 0 and 1, false for sides 2 and 3.
     */
    public static boolean isUpperQuadrant(int quadrant)
    {
        boolean result;
        switch (quadrant)
        {
            case 0:
            case 1:
            result = true;
            break;

            case 2:
            case 3:
            result = false;
            break;

            // Any side outside 0 to 3 throws IllegalStateException, as in compareCoord.
            default:
            throw new IllegalStateException();
        }
        return result;
    }

    /**
     * Adds an adjustment guide value with the given name.
     */
    public static void addAdjustValue(PresetPath path, String name,
        double value)
    {
        GuideExpression expression;
        String formula;
        Guide guide;
        expression = path.guides;

        {
            // The guide formula is "val " followed by the number's text form, and the guide is
            // appended to the path's guide list in call order.
            formula = DoubleParser.toText(value);
            formula = MessageFormatter.format("val {0}", formula);
            guide = expression.factory.create(formula, name, false);
            ListOps.append(expression.list, guide);
        }
        return;
    }

    /**
     * Adds a scaled adjustment value with the given name.
     */
    public static void addAdjustScaled(PresetPath path, String name,
        double value)
    {
        Pattern format;

        format = NumberParser.pattern;
        // The value is stored as a multiple of 100000; for example 0.25 becomes 25000 before the
        // guide is added.
        value = value * 100000.0;
        addAdjustValue(path, name, value);
        return;
    }

    /**
     * Adds an adjustment angle with the given name.
     */
    public static void addAdjustAngle(PresetPath path, String name,
        double value)
    {
        // Angles are only rounded, not scaled, before being stored as guides.
        addAdjustValue(path, name, MathUtils.roundDouble(value));
        return;
    }
}
