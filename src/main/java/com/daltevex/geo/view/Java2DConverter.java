/*
 * Turns JTS polygons, lines, points and collections into Java2D shapes in view coordinates through
 * the supplied point converter. Lines and rings are thinned as they are appended: a coordinate is
 * kept only if it lies at least a minimum distance from the last one kept. The minimum distance
 * depends on the current resolution and the converter's scale. setResolution changes how coarse
 * later shapes are.
 */
package com.daltevex.geo.view;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts JTS geometries to Java2D shapes in screen space. Coordinates closer than the resolution
 * divided by the zoom factor (getScale()), in world units, to the last one kept in their line or
 * ring are skipped.
 */
public class Java2DConverter {

    /**
     * Side of the square drawn for a point, in pixels.
     */
    private static final double POINT_SIZE = 4;

    private final PointConverter pointConverter;
    /**
     * For example, resolution 2 and scale 4 give a minimum spacing of 0.5 world units.
     */
    private double resolution;

    public interface PointConverter {
        Point2D toViewPoint(Coordinate coordinate);

        /**
         * The zoom factor of the view.
         */
        double getScale();
    }

    public Java2DConverter(PointConverter pointConverter, double resolution) {
        this.pointConverter = pointConverter;
        this.resolution = resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public Shape toShape(Geometry geometry) {
        if (geometry instanceof Polygon) {
            Polygon polygon = (Polygon) geometry;
            // Even-odd winding makes the interior rings show as holes in the exterior ring.
            GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            append(path, polygon.getExteriorRing().getCoordinates(), true);
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                append(path, polygon.getInteriorRingN(i).getCoordinates(), true);
            }
            return path;
        } else if (geometry instanceof LineString) {
            GeneralPath path = new GeneralPath();
            append(path, geometry.getCoordinates(), false);
            return path;
        } else if (geometry instanceof Point) {
            Point2D point = pointConverter.toViewPoint(geometry.getCoordinate());
            // The square has a fixed size in pixels and does not grow with zoom.
            return new Rectangle2D.Double(point.getX() - POINT_SIZE / 2, point.getY() - POINT_SIZE / 2, POINT_SIZE, POINT_SIZE);
        } else if (geometry instanceof GeometryCollection) {
            List<Shape> shapes = new ArrayList<Shape>();
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                // Members are converted recursively, so nested collections work, and a member of
                // an unsupported type throws.
                shapes.add(toShape(geometry.getGeometryN(i)));
            }
            GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
            // Passing false joins the member shapes into one path without lines between them.
            path.append(new ShapeCollectionPathIterator(shapes, null), false);
            return path;
        }
        // Polygon is tested before GeometryCollection, and a LinearRing, being a LineString, is
        // drawn as an open line.
        throw new IllegalArgumentException("Unsupported geometry " + geometry);
    }

    private void append(GeneralPath path, Coordinate[] coordinates, boolean close) {
        // A scale of zero makes the distance infinite, so only the first and last coordinates are
        // kept.
        final double distance = resolution / pointConverter.getScale();
        Coordinate last = null;
        for (int i = 0; i < coordinates.length; i++) {
            // The first and last coordinates are always kept, so line ends stay exact. Example
            // with distance 0.5 and x at 0, 0.3, 0.6, 1.0: 0 is kept, 0.3 is skipped, 0.6 is kept,
            // and 1.0 is kept as the last.
            if (last == null || i == coordinates.length - 1 || coordinates[i].distance(last) >= distance) {
                Point2D point = pointConverter.toViewPoint(coordinates[i]);
                if (last == null) {
                    path.moveTo(point.getX(), point.getY());
                } else {
                    path.lineTo(point.getX(), point.getY());
                }
                last = coordinates[i];
            }
        }
        // An empty coordinate array adds nothing, so there is nothing to close.
        if (close && last != null) {
            path.closePath();
        }
    }
}
