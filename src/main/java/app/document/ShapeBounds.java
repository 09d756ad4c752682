/*
 * Projects a shape's box through a 3D rotation and perspective and returns the 2D rectangle that
 * encloses the result. readProps copies and rescales the shape properties into a ShapeProps
 * snapshot, and computeBounds works only on that snapshot, so the two can be called separately.
 * computeBounds builds a transform around the box centre, applies it to the eight corners of the
 * extruded box and keeps the extreme x and y values.
 */
package app.document;

import app.core.Point3D;
import app.core.Rectangle;
import app.core.Transform3D;

/**
 * Computes the bounds of a shape after its 3D rotation and extrusion.
 */
public final class ShapeBounds
{
    /**
     * Snapshot of the shape properties used for the bounds computation.
     */
    public static final class ShapeProps
    {
        public boolean filled;
        public int fillMode;
        public float thickness;
        /**
         * Depth and thickness set the z of the front and back faces of the extruded box in
         * computeBounds.
         */
        public float depth;
        public float scaleX;
        public float scaleY;
        public float skewX;
        /**
         * When set, the perspective comes from rotationAngle alone; otherwise it is built from
         * rotateX, rotateY and the offsets.
         */
        public boolean autoRotate;
        public float rotationAngle;
        public int rotateX;
        public int rotateY;
        public float offsetX;
        public float offsetY;
        public float offsetZ;
        /**
         * Either the shape's own bounds or a new Rectangle, depending on the includeBounds flag of
         * readProps.
         */
        public Rectangle bounds;
    }

    /**
     * Compute the shape bounds after applying fill, rotation and extrusion metadata.
     */
    public static Rectangle measure(Shape shape)
    {
        ShapeProps props;

        // Bounds are not read here, so the computation runs on a newly constructed Rectangle
        // rather than the shape's bounds.
        props = readProps(shape, false);
        return computeBounds(props);
    }

    public static ShapeProps readProps(Shape shape, boolean includeBounds)
    {
        ShapeProps props;
        int value;

        props = new ShapeProps();
        props.filled = shape.hasFill();
        props.fillMode = shape.getCornerRadius();
        // Distances are divided by 12700 and rotation and scale values by 65536, so all later
        // arithmetic is in the rescaled units.
        props.thickness = (float)(shape.getShadowDistance() / 12700.0);
        // Raw values read through getProperty are cast to Integer, and that cast fails if the
        // stored value has another type.
        value = ((Integer)shape.getProperty(644)).intValue();
        props.depth = (float)(((double)value) / 12700.0);
        props.scaleX = (float)(((double)shape.getMarginRight()) / 65536.0);
        props.scaleY = (float)(((double)shape.getMarginLeft()) / 65536.0);
        props.autoRotate = shape.isSelectable();
        value = ((Integer)shape.getProperty(720)).intValue();
        props.rotationAngle = (float)(((double)value) / 65536.0);
        props.rotateX = shape.getMarginBottom();
        props.rotateY = shape.getMarginTop();
        value = ((Integer)shape.getProperty(715)).intValue();
        props.offsetX = (float)(((double)value) / 12700.0);
        value = ((Integer)shape.getProperty(716)).intValue();
        props.offsetY = (float)(((double)value) / 12700.0);
        value = ((Integer)shape.getProperty(717)).intValue();
        props.offsetZ = (float)(((double)value) / 12700.0);
        if (includeBounds)
        {
            props.bounds = shape.getBounds();
        }
        else
        {
            props.bounds = new Rectangle();
        }
        return props;
    }

    public static Rectangle computeBounds(ShapeProps props)
    {
        Rectangle result;
        Transform3D perspective;
        Transform3D transform;
        Point3D[] corners;
        float width;
        float height;
        float centerX;
        float centerY;
        float minX;
        float minY;
        float maxX;
        float maxY;
        int index;
        double scale;
        double pointX;
        double pointY;
        double pointZ;

        // Unfilled shapes and fill mode 2 produce Rectangle.EMPTY and skip the transform entirely.
        if ((!props.filled) || (props.fillMode == 2))
        {
            return Rectangle.EMPTY;
        }

        if (!props.autoRotate)
        {
            // The centre is the box centre moved by rotateX and rotateY, each scaled by 65536 and
            // taken as a share of the box size.
            centerX = props.bounds.width * (float)(props.rotateX / 65536.0);
            centerX += props.bounds.width / 2.0F;
            centerY = props.bounds.height * (float)(props.rotateY / 65536.0);
            centerY += props.bounds.height / 2.0F;
            pointX = centerX + (double)props.offsetX;
            pointY = centerY + (double)props.offsetY;
            pointZ = props.offsetZ;
            // The perspective scale is -1 over offsetZ, applied to the offset centre; an offsetZ
            // of 4 gives a scale of -0.25.
            scale = -1.0 / pointZ;
            perspective = new Transform3D(pointX * scale, pointY * scale, scale);
        }
        else
        {
            perspective = Transform3D.fromRotation(props.rotationAngle);
        }

        transform = new Transform3D();
        // Translating by minus half the size, rotating and translating back makes the rotation
        // turn about the box centre; swapping the order would rotate about the top-left corner.
        transform.translate(-props.bounds.width / 2.0F, -props.bounds.height / 2.0F, 0.0);
        transform.rotate(props.scaleX, -props.scaleY, props.skewX);
        transform.translate(props.bounds.width / 2.0F, props.bounds.height / 2.0F, 0.0);
        // The perspective is multiplied in last, after the rotation about the centre.
        transform.multiply(perspective);

        width = props.bounds.width;
        height = props.bounds.height;
        corners = new Point3D[8];
        // The first four corners form the front face at z = depth and the last four the back face
        // at z = -thickness.
        corners[0] = new Point3D(0.0, 0.0, props.depth);
        corners[1] = new Point3D(width, 0.0, props.depth);
        corners[2] = new Point3D(width, height, props.depth);
        corners[3] = new Point3D(0.0, height, props.depth);
        corners[4] = new Point3D(0.0, 0.0, -props.thickness);
        corners[5] = new Point3D(width, 0.0, -props.thickness);
        corners[6] = new Point3D(width, height, -props.thickness);
        corners[7] = new Point3D(0.0, height, -props.thickness);

        // Starting from the float extremes lets the first corner set every bound.
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        for (index = 0; index < 8; index++)
        {
            // Each corner is replaced by its transformed point before its x and y update the
            // bounds.
            corners[index] = transform.apply(corners[index]);
            if (corners[index].x < minX)
            {
                minX = (float)corners[index].x;
            }
            if (corners[index].y < minY)
            {
                minY = (float)corners[index].y;
            }
            if (corners[index].x > maxX)
            {
                maxX = (float)corners[index].x;
            }
            if (corners[index].y > maxY)
            {
                maxY = (float)corners[index].y;
            }
        }

        // The rectangle is built from the extreme edges of all eight transformed corners.
        result = Rectangle.fromEdges(minX, minY, maxX, maxY);
        return result;
    }
}
