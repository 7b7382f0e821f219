/*
 * Draws one or more geographic models in a Swing component, mapping world coordinates to pixels
 * through an x and a y range model. Each range model is wrapped by a coordinate axis model whose
 * screen size follows the component's size. Each model gets a renderer when added, and
 * paintComponent asks each renderer in turn to draw its model over the background. The first model
 * added becomes the interactive one: changes to its data, probing, selection, filter and colour
 * column trigger repaints, and getRow hit-tests its rows. Adding a model fits the ranges to the
 * union of all bounds, then widens one axis so both axes share one scale.
 */
package com.daltevex.geo.view;

import com.daltevex.data.table.Row;
import com.daltevex.data.table.column.Column;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.geo.model.GeoListener;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.soom.coordinator.AspectRangesCoordinator;
import com.daltevex.soom.coordinator.RangesCoordinateAxisCoordinator;
import com.daltevex.soom.lens.coordinate.CoordinateAxisEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisListener;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedRangeCoordinateAxisModel;
import com.daltevex.timing.BoundedRangeTimingTarget;
import com.daltevex.timing.TimingHelper;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import com.daltevex.util.swing.MComponent;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.animation.timing.Animator;

public class GeoView extends MComponent {
    /**
     * Model whose change events cause repaints and whose rows getRow searches; null when none is
     * set or after it is removed.
     */
    private GeoModel interactiveModel;
    private List<GeoModel> models;
    /**
     * Holds one renderer per entry in models; paintComponent looks each one up and expects it to
     * be present.
     */
    private Map<GeoModel, GeoRenderer> renderers;
    private final MBoundedRangeModel xRange;
    private final MBoundedRangeModel yRange;
    private final CoordinateAxisModel xAxis;
    private final CoordinateAxisModel yAxis;
    private Animator animator;
    private boolean showTiming = false;

    private double resolution = 0.025;
    /**
     * Sets where the fitted bounds sit within any spare room: 0 puts them at the left or top, 1 at
     * the right or bottom, and 0.5 centres them.
     */
    private double verticalAlignment = 0.5;
    private double horizontalAlignment = 0.5;

    private final GeoListener geoListener = new GeoListener() {
        @Override
        public void geoChanged() {
            repaint();
        }
    };

    /**
     * Shared by both the probing and the selection of the interactive model, so a change to either
     * one repaints.
     */
    private SelectionListener<Row> selectionListener = new SelectionListener<Row>() {
        @Override
        public void selectionChanged(SelectionEvent<Row> event) {
            repaint();
        }
    };

    private FilterListener<Row> filterListener = new FilterListener<Row>() {
        @Override
        public void filterChanged(FilterEvent<Row> event) {
            GeoView.this.repaint();
        }
    };

    private SelectionListener<Column> colorSelectionListener = new SelectionListener<Column>() {
        @Override
        public void selectionChanged(SelectionEvent<Column> event) {
            GeoView.this.repaint();
        }
    };

    /**
     * Uses the same axes as the shapes from getShape, so the returned point lines up with what is
     * drawn.
     */
    public Point2D modelToView(double x, double y) {
        return new Point2D.Double(xAxis.worldToScreen(x), yAxis.worldToScreen(y));
    }

    /**
     * Converts JTS geometries to Java2D shapes in screen space through the current axes. The
     * resolution is passed in when the field is initialised, so at that point it is 0.025;
     * setResolution passes a new one on.
     */
    Java2DConverter java2DConverter = new Java2DConverter(new Java2DConverter.PointConverter() {
        @Override
        public Point2D toViewPoint(Coordinate coordinate) {
            return new Point2D.Double(xAxis.worldToScreen(coordinate.x), yAxis.worldToScreen(coordinate.y));
        }

        @Override
        public double getScale() {
            // Full range span divided by the visible extent, which is the zoom factor; a range of
            // 0 to 100 showing an extent of 25 gives 4.
            return (xRange.getMaximum() - xRange.getMinimum()) / xRange.getExtent();
        }
    }, resolution);

    public GeoView(RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);

        setOpaque(true);
        // The size is usually zero before layout, so the ranges below get a span of at least 1;
        // the resize listener later passes the real size to the axes.
        Dimension size = getSize();

        models = new ArrayList<>();
        renderers = new HashMap<>();

        xRange = new SimpleBoundedRangeModel(0.0, Math.max(1, size.width), 0.0, Math.max(1, size.width));
        yRange = new SimpleBoundedRangeModel(0.0, Math.max(1, size.height), 0.0, Math.max(1, size.height));
        xAxis = new OptimizedRangeCoordinateAxisModel(xRange);
        yAxis = new OptimizedRangeCoordinateAxisModel(yRange);

        // Map increasing y values to decreasing y locations (logically like x)
        yAxis.setDeviceCoordinatesInverted(true);

        // Assume initial screen size
        xAxis.setScreenSize(size.width);
        yAxis.setScreenSize(size.height);

        // Coordinator
        new RangesCoordinateAxisCoordinator(xRange, yRange);
        new AspectRangesCoordinator(xRange, yRange, this);

        // Repaint on changes
        xAxis.addCoordinateListener(new CoordinateAxisListener() {
            @Override
            public void rangeChanged(CoordinateAxisEvent event) {
                repaint();
            }
        });
        yAxis.addCoordinateListener(new CoordinateAxisListener() {
            @Override
            public void rangeChanged(CoordinateAxisEvent event) {
                repaint();
            }
        });

        // Keep the ranges in sync with size
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension size = getSize();

                xAxis.setScreenSize(size.width);
                yAxis.setScreenSize(size.height);
            }
        });
    }

    public void setInteractiveModel(GeoModel interactiveModel) {
        // Listeners are detached from the previous model first, so a model that is swapped out
        // stops triggering repaints; null is allowed for either the old or the new model.
        if (this.interactiveModel != null) {
            this.interactiveModel.removeListener(geoListener);
            this.interactiveModel.getProbing().removeSelectionListener(selectionListener);
            this.interactiveModel.getSelection().removeSelectionListener(selectionListener);
            this.interactiveModel.getFilter().removeFilterListener(filterListener);
            this.interactiveModel.getColorColumn().removeSelectionListener(colorSelectionListener);
        }
        this.interactiveModel = interactiveModel;
        if (this.interactiveModel != null) {
            interactiveModel.addListener(geoListener);
            interactiveModel.getProbing().addSelectionListener(selectionListener);
            interactiveModel.getSelection().addSelectionListener(selectionListener);
            interactiveModel.getFilter().addFilterListener(filterListener);
            interactiveModel.getColorColumn().addSelectionListener(colorSelectionListener);
        }
        repaint();
    }

    public void setModel(GeoModel model) {
        // Both collections are emptied, so addModel sees no models and makes this one interactive,
        // which also detaches the previous interactive model's listeners.
        models.clear();
        renderers.clear();
        addModel(model);
    }

    public void addModel(GeoModel model) {

        // Only a model added to an empty list becomes interactive; later ones are drawn but not
        // hit-tested.
        if (models.isEmpty()) {
            setInteractiveModel(model);
        }

        models.add(model);
        GeoRenderer renderer = createGeoRenderer(model);
        setRenderer(model, renderer);

        // Union of all models' bounds, with null bounds skipped; if every model returns null, the
        // ranges are left unchanged.
        Rectangle2D.Double modelBounds = null;
        for (GeoModel aggregateModel : models) {
            Rectangle2D.Double geoModelBounds = aggregateModel.getBounds();
            if (geoModelBounds != null) {
                if (modelBounds != null) {
                    modelBounds.add(geoModelBounds);
                } else {
                    // Copied so that add on later iterations grows this copy rather than the
                    // rectangle the first model returned.
                    modelBounds = (Rectangle2D.Double) geoModelBounds.clone();
                }
            }
        }

        if (modelBounds != null) {
            double minX = modelBounds.getMinX();
            double maxX = modelBounds.getMaxX();
            double minY = modelBounds.getMinY();
            double maxY = modelBounds.getMaxY();

            // Limits are set before the value so that the window set next lies inside them; the
            // window then covers the whole union.
            xRange.setMinMax(this, minX, maxX);
            yRange.setMinMax(this, minY, maxY);

            xRange.setValue(this, minX, maxX - minX);
            yRange.setValue(this, minY, maxY - minY);

            // Widens one axis so that x and y share one world-units-per-pixel scale.
            updateRanges();
        }
    }

    /**
     * Hook for subclasses; by default each model gets its own new renderer.
     */
    protected GeoRenderer createGeoRenderer(GeoModel model) {
        return new SimpleGeoRenderer();
    }

    public void removeModel(GeoModel model) {
        // No other model is promoted, so the view has no interactive model until setModel is
        // called, or addModel on an empty list.
        if (model == interactiveModel) {
            setInteractiveModel(null);
        }

        this.models.remove(model);
        removeRenderer(model);
        repaint();
    }

    public void removeModels() {
        // Renderers are removed while the list still names the models; the list itself is cleared
        // after the loop.
        for (GeoModel model : models) {
            removeRenderer(model);
        }
        this.models.clear();
        setInteractiveModel(null);
        repaint();
    }

    public Iterable<GeoModel> getModels() {
        return models;
    }

    public void setRenderer(GeoModel model, GeoRenderer renderer) {
        renderers.put(model, renderer);

        repaint();
    }

    public void removeRenderer(GeoModel model) {
        renderers.remove(model);

        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        // Start time for the optional timing readout drawn at the bottom left.
        long t = System.currentTimeMillis();
        Graphics2D g2 = (Graphics2D) g;
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        // Models are painted in the order they were added, so later ones draw over earlier ones.
        for (GeoModel model : getModels()) {
            renderers.get(model).render(g2, this, model);
        }

        if (showTiming) {
            g2.setColor(Color.red);
            g2.drawString((System.currentTimeMillis() - t) + " milliseconds", 5, getSize().height - 5);
        }
    }

    /**
     * Screen-space shape of one row, or null when the row has no geometry.
     */
    public Shape getShape(GeoModel model, int row) {
        Geometry geometry = model.getGeometry(row);
        if (geometry != null) {
            return getShape(geometry);
        } else {
            return null;
        }
    }

    public Shape getShape(Geometry geometry) {
        return java2DConverter.toShape(geometry);
    }

    public GeoModel getInteractiveModel() {
        return interactiveModel;
    }

    public MBoundedRangeModel getXRangeModel() {
        return xRange;
    }

    public MBoundedRangeModel getYRangeModel() {
        return yRange;
    }

    public CoordinateAxisModel getXCoordinateAxis() {
        return xAxis;
    }

    public CoordinateAxisModel getYCoordinateAxis() {
        return yAxis;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
        java2DConverter.setResolution(resolution);
        repaint();
    }

    public void zoom(final boolean animation, final double minX, final double maxX, final double minY, final double maxY) {
        // The duration is 700 ms when animating and 0 otherwise; the previous animator is passed
        // back to the helper.
        animator = TimingHelper.getAnimator(animator, animation ? 700 : 0, true);
        // With an animator, each range is animated towards its target; without one, the window is
        // set at once. The extent is max minus min, so 10 to 30 gives value 10 and extent 20.
        if (animator != null) {
            animator.addTarget(new BoundedRangeTimingTarget(getXRangeModel(), minX, maxX));
            animator.addTarget(new BoundedRangeTimingTarget(getYRangeModel(), minY, maxY));
        } else {
            getXRangeModel().setValue(this, minX, maxX - minX);
            getYRangeModel().setValue(this, minY, maxY - minY);
        }

        if (animator != null) {
            animator.start();
        }
    }

    /**
     * The point is in screen pixels, matching the output of getShape. Rows are tested in order and
     * the first containing shape wins, so on overlap the lowest row index is returned. Returns
     * null when there is no interactive model or no hit. Shapes are rebuilt for each row on every
     * call.
     */
    public Row getRow(Point point) {
        if (interactiveModel != null) {
            for (int row = 0; row < interactiveModel.getRowCount(); row++) {
                Shape shape = getShape(interactiveModel, row);
                if (shape != null && shape.contains(point)) {
                    return interactiveModel.getRow(row);
                }
            }
        }
        return null;
    }

    public void setVerticalAlignment(double verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        updateRanges();
    }

    public void setHorizontalAlignment(double horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        updateRanges();
    }

    /**
     * Starts from the current limits, so it works on whatever range addModel or an earlier
     * alignment left.
     */
    private void updateRanges() {
        double minX = xRange.getMinimum();
        double maxX = xRange.getMaximum();
        double minY = yRange.getMinimum();
        double maxY = yRange.getMaximum();

        // World units per pixel on each axis; the larger one is kept so the whole range fits on
        // both axes. When a dimension is zero and its range has a positive span, the division
        // gives infinity.
        double scaleX = (maxX - minX) / getWidth();
        double scaleY = (maxY - minY) / getHeight();
        double scale = Math.max(scaleX, scaleY);

        // Skip while the component has no size yet
        if (!Double.isInfinite(scale)) {
            // Vertical alignment is flipped because y is inverted on screen, so a
            // verticalAlignment of 0 still means top.
            alignRange(getWidth(), scale, xRange, minX, maxX, horizontalAlignment);
            alignRange(getHeight(), scale, yRange, minY, maxY, 1.0 - verticalAlignment);
        }
    }

    /**
     * Worked example: width 200 px, x from 0 to 100 and scale 1.0 give diff 100 - 200 = -100; an
     * alignment of 0.5 yields min -50 and max 150, which spans 200 units over 200 px. On the axis
     * that set the scale, diff is 0 and nothing moves.
     */
    private void alignRange(int width, double scale, MBoundedRangeModel rangeModel, double modelMin, double modelMax, double alignment) {
        double diff = modelMax - modelMin - scale * width;
        double newModelMin = modelMin + diff * alignment;
        double newModelMax = modelMax - diff * (1.0 - alignment);

        rangeModel.setMinMax(this, newModelMin, newModelMax);
        rangeModel.setValue(this, newModelMin, newModelMax - newModelMin);
    }
}
