/*
 * Holds a polygon as an ordered list of points and lazily derives its bounding rectangle, a closed
 * AWT path and its signed area. Each derived value is cached until addPoint clears it. isCrossing
 * answers point-in-polygon queries with an even-odd ray test. Externalization writes a marker int,
 * the point count and each coordinate as a float, and readExternal rebuilds the points as
 * SimplePoint instances through addPoint only when that marker matches.
 */
package com.daltevex.geo.map;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SimplePolygon implements Polygon, Externalizable {
	private static final long serialVersionUID = 7680818795446624154L;
	private List<Point> points;
	/**
	 * Cached derived values, where null means not yet computed; addPoint resets all three.
	 */
	private Rectangle2D bounds = null;
	private GeneralPath shape = null;
	private Double area = null;

	public SimplePolygon() {
		points = new ArrayList<Point>();
	}

	public SimplePolygon(List<Point> points) {
		this.points = new ArrayList<Point>(points.size());
		for (final Point point : points) {
			this.points.add(point);
		}
	}

	public SimplePolygon(final Point[] points) {
		this.points = new ArrayList<Point>(points.length);
		for (int i = 0; i < points.length; i++) {
			final Point point = points[i];
			this.points.add(point);
		}
	}

	public void addPoint(final Point point) {
		points.add(point);
		bounds = null;
		shape = null;
		area = null;
	}

	public Iterable<Point> getPoints() {
		return points;
	}

	public Point getPoint(final int index) {
		return points.get(index);
	}

	public int getPointCount() {
		return points.size();
	}

	/**
	 * With no points the result stays null, and a single point gives a zero-size rectangle at that
	 * point.
	 */
	public Rectangle2D getBounds() {
		if (bounds == null) {
			for (final Point point : points) {
				if (bounds == null) {
					bounds = new Rectangle2D.Double(point.getX(), point.getY(), 0.0, 0.0);
				} else {
					bounds.add(point.getX(), point.getY());
				}
			}
		}
		return bounds;
	}

	public Shape getShape() {
		if (shape == null) {
			shape = new GeneralPath();
			// Needs at least one point, since the path starts at points.get(0); coordinates are
			// narrowed to float.
			shape.moveTo((float) points.get(0).getX(), (float) points.get(0).getY());
			for (int i = 1; i < points.size(); i++) {
				final Point p = points.get(i);
				shape.lineTo((float) p.getX(), (float) p.getY());
			}
			shape.closePath();
		}

		return shape;
	}

	/**
	 * Sums one trapezoid term per edge, including the closing edge back to the first point, and
	 * keeps the sign. For (0,0),(1,0),(1,1),(0,1) only edge (1,0)-(1,1) is non-zero, so 0.5*2*1 is
	 * subtracted and the result is -1.0. The same square listed the other way round gives 1.0.
	 */
	public double getArea() {
		if (area == null) {
			double area = 0.0;
			for (int i = 0; i < points.size() - 1; i++) {
				area -= 0.5 * (points.get(i).getX() + points.get(i + 1).getX()) * (points.get(i + 1).getY() - points.get(i).getY());
			}
			area -= 0.5 * (points.get(points.size() - 1).getX() + points.get(0).getX()) * (points.get(0).getY() - points.get(points.size() - 1).getY());
			this.area = area;
		}
		return area;
	}

	public boolean isCrossing(final double x, final double y) {
		boolean c = false;

		// Walks each edge (j, i) with j trailing i and toggles c when a ray from (x, y) toward
		// larger x crosses the edge. The half-open y test skips horizontal edges, so the divisor
		// is never zero. For the unit square, (0.5, 0.5) crosses only the edge at x = 1, giving
		// true, and an empty polygon gives false.
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			if ((((points.get(i).getY() <= y) && (y < points.get(j).getY())) || ((points.get(j).getY() <= y) && (y < points.get(i).getY())))
					&& (x < (points.get(j).getX() - points.get(i).getX()) * (y - points.get(i).getY()) / (points.get(j).getY() - points.get(i).getY()) + points.get(i).getX())) {
				c = !c;
			}

		}

		return c;
	}

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeInt(points.size());
        for (Point point : points) {
            out.writeFloat((float) point.getX());
            out.writeFloat((float) point.getY());
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        if (in.readInt() == 10000) {
            int n = in.readInt();
            this.points = new ArrayList<Point>(n);
            for (int i = 0; i < n; i++) {
                this.addPoint(new SimplePoint(in.readFloat(), in.readFloat()));
            }
        }
    }
}
