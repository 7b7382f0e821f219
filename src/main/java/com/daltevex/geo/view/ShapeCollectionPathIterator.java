/*
 * Presents the outlines of all shapes in a collection as one path, walking the shapes in iteration
 * order and each shape's segments in turn, all obtained with the same transform. Every element
 * must be a Shape. A placeholder iterator starts out done, so the constructor's call to next moves
 * straight onto the first shape that has segments.
 */
package com.daltevex.geo.view;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Collection;
import java.util.Iterator;

public class ShapeCollectionPathIterator implements PathIterator {
    private final Iterator shapes;
    /**
     * Placeholder that starts out done; only next and isDone are used on it, during the first call
     * to next.
     */
    private PathIterator current = new PathIterator() {
        @Override
        public int getWindingRule() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public void next() {
        }

        @Override
        public int currentSegment(float[] coords) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int currentSegment(double[] coords) {
            throw new UnsupportedOperationException();
        }
    };
    private final AffineTransform transform;
    private boolean done = false;

    public ShapeCollectionPathIterator(Collection shapeCollection, AffineTransform at) {
        shapes = shapeCollection.iterator();
        transform = at;
        // Moves onto the first segment; for an empty collection, or one whose shapes have no
        // segments, the iterator is done at once.
        next();
    }

    @Override
    public int getWindingRule() {
        // Even-odd applies to the whole combined path, whatever rule the individual shapes use.
        return GeneralPath.WIND_EVEN_ODD;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void next() {
        // Advances within the current shape. Once it is exhausted, the next shape with segments is
        // taken, skipping empty ones. When no shapes remain, the whole iterator is done.
        current.next();
        while (current.isDone() && shapes.hasNext()) {
            current = ((Shape) shapes.next()).getPathIterator(transform);
        }
        done = current.isDone();
    }

    @Override
    public int currentSegment(float[] coords) {
        // Reads from the shape currently being walked, so it is valid only while isDone is false.
        return current.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
