/*
 * Draws every row of a GeoModel into a Graphics2D in stacked layers: the base shapes (plain,
 * colored through a ColorMap, or colored by a numeric range), then optional per-row images, then
 * labels for rows that are neither selected nor probed, then selected rows and finally probed rows
 * with their own strokes, colors and labels so they end up on top. Row shapes come from the
 * GeoView by row index, and shapes whose bounds miss the clip are skipped. Label boxes come from
 * getLabelBounds and are painted by paintLabel, which resizes one shared EnhancedJLabel and stamps
 * it through a CellRendererPane. Each pass restores the stroke, composite or rendering hints it
 * changes.
 */
package com.daltevex.geo.view;

import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Row;
import com.daltevex.data.table.column.Column;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Simple implementation of the GeoRenderer class
 */
public class SimpleGeoRenderer implements GeoRenderer {

    public BasicStroke normalStroke = new BasicStroke(1);
    /**
     * Stroke for every shape in the plain pass, used when no color column is active.
     */
    public BasicStroke borderStroke = new BasicStroke(0.5f);
    /**
     * Stroke for the outline of probed rows, drawn in the last pass.
     */
    public BasicStroke probingStroke = new BasicStroke(1.5f);
    /**
     * Stroke for the outline of selected rows, wider than the probing stroke.
     */
    public BasicStroke selectionStroke = new BasicStroke(3);

    /**
     * Half-transparent source-over blend, used for colormap fills, for row images and for the
     * colormap fill of selected rows when selectionFillColor is null.
     */
    public AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    /**
     * Adds a fill under the outline in the plain and range passes; in the colormap pass it turns
     * on the translucent fill pass; for selected rows it is also needed for the colormap fill
     * fallback.
     */
    public boolean fill = false;
    /**
     * Read only in the colormap pass, where false suppresses the outline pass entirely.
     */
    public boolean outline = true;
    /**
     * Fill for the plain pass only; colored passes take their fill from the colormap or range.
     */
    public Color fillColor = Color.white;

    /**
     * Outline color for the plain pass only.
     */
    public Color color = Color.black;

    public Color selectionColor = Color.red;
    public Color selectionLabelColor = Color.red;
    /**
     * When non-null, selected rows are filled opaquely with this color; when null, they get the
     * translucent colormap fill instead, if one applies.
     */
    public Color selectionFillColor = new Color(127, 0, 0);
    public Color probingColor = new Color(255, 102, 0);
    public Color probingLabelColor = new Color(193, 102, 0);

    /**
     * Gates the label pass for rows that are neither selected nor probed; selected and probed
     * labels have their own flags.
     */
    public boolean drawLabelNormal = true;

    public boolean drawSelected = true;
    public boolean drawProbed = true;

    public boolean drawLabelSelected = true;
    public boolean drawLabelProbed = true;

    public boolean labelScaleFont = true;

    /**
     * Base font taken from a default JLabel; paintLabel derives a rescaled copy per label and
     * never changes this one.
     */
    private Font labelFont = new JLabel().getFont();

    /**
     * Paints layers in a fixed order, so each later pass covers the earlier ones; this order is
     * why selection and probing stay visible over colored shapes and labels.
     */
    public void render(Graphics2D g, GeoView view, GeoModel model) {
        if (!model.getColorColumn().isActive()) {
            Stroke stroke = g.getStroke();
            g.setStroke(borderStroke);

            for (int i = 0; i < model.getRowCount(); i++) {
                Row row = model.getRow(i);

                // use it on a second layer
                if (model.getProbing().isSelected(row) || model.getSelection().isSelected(row)) {
                    // Selected and probed rows are left to the later passes in this plain pass
                    // only; the colored branches below draw them here as well, and the later
                    // passes draw over them.
                    continue;
                }

                // The view may return null for a row it has no shape for, and such rows are
                // skipped in every pass.
                Shape shape = view.getShape(model, i);

                // optimization
                if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                    if (fill) {
                        g.setColor(fillColor);
                        g.fill(shape);
                    }
                    g.setColor(color);
                    g.draw(shape);
                }
            }
            // Puts back the caller's stroke, which was swapped for borderStroke before the loop.
            g.setStroke(stroke);
        } else {
            Column colorColumn = model.getColorColumn().getSelected();
            // A null colormap for the selected column means the column is colored by its numeric
            // range instead.
            ColorMap colormap = model.getColormap(colorColumn);

            if (colormap == null) {
                // With no range model either, every shape is drawn in light gray by the loop
                // further down.
                MBoundedRangeModel rangeModel = model.getColorRangeModel(colorColumn);
                if (rangeModel != null) {
                    Double min = rangeModel.getValue();
                    // The range is [value, value + extent]; for example, value 10 and extent 40
                    // give min 10, max 50 and interval 40.
                    Double max = rangeModel.getValue() + rangeModel.getExtent();
                    double interval = max - min;

                    ColormapModel colormapModel = model.getColormap().getSelected();
                    for (int i = 0; i < model.getRowCount(); i++) {
                        Row row = model.getRow(i);

                        Shape shape = view.getShape(model, i);

                        // optimization
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            Object value = model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn());
                            // Rows whose cell is not a finite number (null, non-numeric, NaN or
                            // infinite) are not drawn at all in this branch.
                            if (value != null && value instanceof Number && min != null && max != null && !Double.isNaN(((Number) value).doubleValue()) && !Double.isInfinite(((Number) value).doubleValue())) {
                                double v = ((Number) value).doubleValue();

                                Color color;
                                if (interval > 0) {
                                    // The value is scaled linearly onto colormap indices 0 to
                                    // count-1 and truncated; with min 10, interval 40 and 256
                                    // colors, v = 30 gives (20 * 255 / 40) = 127.5, so index 127,
                                    // while v = 10 gives 0 and v = 50 gives 255.
                                    color = colormapModel.getColor((int) ((v - min) * (colormapModel.getColorCount() - 1) / interval));
                                } else {
                                    // A zero interval would divide by zero, so a range with no
                                    // width paints everything light gray.
                                    color = Color.lightGray;
                                }

                                if (fill) {
                                    g.setColor(color);
                                    g.fill(shape);
                                }
                                // The outline color goes through getOutlineColor, so a subclass
                                // can set it apart from the fill.
                                g.setColor(getOutlineColor(color));
                                g.draw(shape);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < model.getRowCount(); i++) {
                        Shape shape = view.getShape(model, i);

                        // optimization
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            if (fill) {
                                g.setColor(Color.lightGray);
                                g.fill(shape);
                            }
                            g.setColor(getOutlineColor(Color.lightGray));
                            g.draw(shape);
                        }
                    }
                }
            } else {
                // Colormap branch: all fills are painted first, then all outlines, so no fill
                // covers a neighbour's outline.
                if (fill) {
                    Stroke stroke = g.getStroke();
                    if (!outline) {
                        // A zero-width stroke gives the thinnest line the device can draw; the
                        // old stroke is restored after the loop.
                        g.setStroke(new BasicStroke(0));
                    }

                    Composite composite = g.getComposite();
                    // Fills are translucent so overlapping shapes and whatever was painted beneath
                    // still show through.
                    g.setComposite(alphaComposite);

                    for (int i = 0; i < model.getRowCount(); i++) {
                        Row row = model.getRow(i);
                        Shape shape = view.getShape(model, i);

                        // optimization
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            // The colormap maps the raw cell value to a color, with no numeric
                            // range involved.
                            g.setColor(colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn())));
                            g.fill(shape);
                        }
                    }
                    // Restores the composite and stroke saved before the fill loop.
                    g.setComposite(composite);
                    g.setStroke(stroke);
                }

                if (outline) {
                    // Outlines are drawn from the last row back to the first, so where outlines
                    // overlap, earlier rows end up on top.
                    for (int i = model.getRowCount() - 1; i >= 0; i--) {
                        Row row = model.getRow(i);
                        Shape shape = view.getShape(model, i);

                        // optimization
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            g.setColor(getOutlineColor(colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn()))));
                            g.draw(shape);
                        }
                    }
                }
            }
        }

        // Image pass, drawn over the base shapes with the same half-transparent composite.
        if (model.getImageColumn() != null && model.getImageColumn().isActive()) {
            Composite composite = g.getComposite();
            g.setComposite(alphaComposite);
            for (int i = 0; i < model.getRowCount(); i++) {
                // Images are stretched to the shape's bounding box; rows without a shape are
                // skipped, as in the other passes.
                Shape shape = view.getShape(model, i);
                if (shape == null) {
                    continue;
                }
                Rectangle bounds = shape.getBounds();

                Image image = model.getImage(i);
                if (image != null) {
                    // The image is stretched to the shape's integer bounding box, ignoring its own
                    // aspect ratio.
                    g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
                }
            }
            g.setComposite(composite);
        }

        if (drawLabelNormal) {
            RenderingHints oldRenderingHints = g.getRenderingHints();
            // Text antialiasing is turned on only for this pass; the hints saved just before are
            // restored at its end.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            if (model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                Column labelColumn = model.getLabelColumn().getSelected();
                for (int i = 0; i < model.getRowCount(); i++) {
                    Row row = model.getRow(i);

                    // Labels of selected and probed rows are painted later in their own colors, so
                    // they are skipped here.
                    if (model.getSelection().isSelected(row) || model.getProbing().isSelected(row)) {
                        continue;
                    }

                    Rectangle2D bounds = getLabelBounds(view, model, i);

                    // optimization
                    if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                        Object label = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                        if (label != null) {
                            // Labels default to black and take the row's colormap color only when
                            // a color column with a colormap is active; range-colored rows keep
                            // black labels.
                            Color color = Color.black;
                            if (model.getColorColumn().isActive()) {
                                Column colorColumn = model.getColorColumn().getSelected();
                                ColorMap colormap = model.getColormap(colorColumn);
                                if (colormap != null) {
                                    color = colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn()));
                                }
                            }
                            paintLabel(g, view, bounds, label, color);
                        }
                    }
                }
            }
            g.setRenderingHints(oldRenderingHints);
        }

        // Selected rows are drawn after labels, so their outlines and labels sit above the normal
        // layers.
        if (drawSelected && model.getSelection().isActive()) {
            for (int i = 0; i < model.getRowCount(); i++) {
                Row row = model.getRow(i);

                if (model.getSelection().isSelected(row)) {
                    Shape shape = view.getShape(model, i);

                    // optimization
                    if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                        // Fill choice for a selected row: the opaque selectionFillColor first,
                        // otherwise a translucent colormap fill when fill is on and a colormap
                        // exists, otherwise no fill.
                        if (selectionFillColor != null) {
                            g.setColor(selectionFillColor);
                            g.fill(shape);
                        } else if (model.getColorColumn().isActive()) {
                            Column colorColumn = model.getColorColumn().getSelected();
                            ColorMap colormap = model.getColormap(colorColumn);
                            if (fill && colormap != null) {
                                Composite composite = g.getComposite();
                                g.setComposite(alphaComposite);
                                g.setColor(colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn())));
                                g.fill(shape);
                                g.setComposite(composite);
                            }
                        }

                        // The selection outline is drawn whether or not any fill was applied, and
                        // the previous stroke is put back right after.
                        g.setColor(selectionColor);
                        Stroke stroke = g.getStroke();
                        g.setStroke(selectionStroke);
                        g.draw(shape);
                        g.setStroke(stroke);
                    }

                    // Selected labels need drawLabelSelected plus an active label column; the
                    // bounds are clipped like the shapes.
                    if (drawLabelSelected && model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                        RenderingHints oldRenderingHints = g.getRenderingHints();
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                        Column labelColumn = model.getLabelColumn().getSelected();

                        Rectangle2D bounds = getLabelBounds(view, model, i);

                        // optimization
                        if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                            Object label = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                            if (label != null) {
                                paintLabel(g, view, bounds, label, selectionLabelColor);
                            }
                        }

                        g.setRenderingHints(oldRenderingHints);
                    }
                }
            }
        }

        // Probed rows are drawn last, so a row that is both selected and probed shows the probing
        // outline over the selection outline.
        if (drawProbed && model.getProbing().isActive()) {
            for (int i = 0; i < model.getRowCount(); i++) {
                Row row = model.getRow(i);

                if (model.getProbing().isSelected(row)) {
                    Shape shape = view.getShape(model, i);

                    // optimization
                    if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                        g.setColor(probingColor);
                        Stroke stroke = g.getStroke();
                        g.setStroke(probingStroke);
                        g.draw(shape);
                        g.setStroke(stroke);
                    }

                    // Antialiasing hints are set and restored around the label check, even when no
                    // label column is active.
                    if (drawLabelProbed) {
                        RenderingHints oldRenderingHints = g.getRenderingHints();
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                        if (model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                            Column labelColumn = model.getLabelColumn().getSelected();

                            Rectangle2D bounds = getLabelBounds(view, model, i);

                            // optimization
                            if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                                Object label = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                                if (label != null) {
                                    paintLabel(g, view, bounds, label, probingLabelColor);
                                }
                            }
                        }
                        g.setRenderingHints(oldRenderingHints);
                    }
                }
            }
        }
    }

    /**
     * For a non-empty MultiPolygon, the label box follows the part of its largest polygon's
     * envelope diagonal that lies inside that polygon; any other geometry uses the bounding box of
     * the row's view shape.
     */
    private Rectangle2D getLabelBounds(GeoView view, GeoModel model, int row) {
        Geometry geometry = model.getGeometry(row);
        if (geometry instanceof MultiPolygon && !geometry.isEmpty()) {
            // label the largest polygon along its envelope diagonal
            MultiPolygon multiPolygon = (MultiPolygon) geometry;
            // The largest polygon is found by area; on equal areas the earlier part is kept.
            Polygon polygon = (Polygon) multiPolygon.getGeometryN(0);
            for (int i = 1; i < multiPolygon.getNumGeometries(); i++) {
                Polygon otherPolygon = (Polygon) multiPolygon.getGeometryN(i);
                if (otherPolygon.getArea() > polygon.getArea()) {
                    polygon = otherPolygon;
                }
            }

            Envelope envelope = polygon.getEnvelopeInternal();
            // The diagonal runs from the envelope's minimum corner to its maximum corner in model
            // coordinates.
            LineString diagonal = polygon.getFactory().createLineString(new Coordinate[]{
                    new Coordinate(envelope.getMinX(), envelope.getMinY()),
                    new Coordinate(envelope.getMaxX(), envelope.getMaxY()),

            });
            Geometry intersection = diagonal.intersection(polygon);
            Envelope intersectionEnvelope;
            if (intersection instanceof MultiLineString) {
                // When the diagonal crosses the polygon several times, the piece with the largest
                // envelope wins; pieces spanning (0,0)-(2,2) and (3,3)-(4,4) have areas 4 and 1,
                // so the first is used.
                intersectionEnvelope = ((LineString) intersection.getGeometryN(0)).getEnvelopeInternal();
                for (int i = 1; i < intersection.getNumGeometries(); i++) {
                    Envelope otherEnvelope = ((LineString) intersection.getGeometryN(i)).getEnvelopeInternal();
                    if (otherEnvelope.getArea() > intersectionEnvelope.getArea()) {
                        intersectionEnvelope = otherEnvelope;
                    }
                }
            } else {
                intersectionEnvelope = intersection.getEnvelopeInternal();
            }
            Point2D min = view.modelToView(intersectionEnvelope.getMinX(), intersectionEnvelope.getMinY());
            Point2D max = view.modelToView(intersectionEnvelope.getMaxX(), intersectionEnvelope.getMaxY());
            // The top edge comes from the max corner's y and the height is min y minus max y,
            // which is positive when modelToView maps larger model y to smaller screen y.
            return new Rectangle2D.Double(min.getX(), max.getY(), max.getX() - min.getX(), min.getY() - max.getY());
        }

        Shape shape = view.getShape(model, row);
        // Returns null when the view has no shape for the row, and every caller then skips the
        // label.
        return shape != null ? shape.getBounds2D() : null;
    }

    /**
     * The shared label is fully reset on each call, since the same instance serves every row.
     */
    private void paintLabel(Graphics2D g, GeoView view, Rectangle2D bounds, Object value, Color base) {
        label.setHorizontalAlignment(EnhancedJLabel.CENTER);
        label.setVerticalAlignment(EnhancedJLabel.CENTER);

        label.setRendering(EnhancedJLabel.Rendering.Clip);
        label.setEffect(EnhancedJLabel.Effect.Plain);

        label.setText(value.toString());
        label.setForeground(base);
        label.setFont(labelFont);
        // The label is sized to the target box before its preferred size is read.
        label.setSize(new Dimension((int) bounds.getWidth(), (int) bounds.getHeight()));
        Dimension preferredSize = label.getPreferredSize();


        // The scale is the tighter of the width and height ratios between box and preferred size;
        // a 200x40 box and a 100x20 preferred size give 2.
        float aspect = Math.min((float) bounds.getWidth() / (float) preferredSize.getWidth(), (float) bounds.getHeight() / (float) preferredSize.getHeight());
        // The scaled size is damped by 1.5 and never below 9 points; a 12-point base with scale 2
        // gives 16, and with scale 0.5 gives 4, raised to 9.
        float fontSize = Math.max(9f, labelFont.getSize2D() * aspect / 1.5f);
        label.setFont(labelFont.deriveFont(fontSize));
        // The renderer pane paints the label into g at the box, with the view as its parent,
        // without adding the label to any component tree.
        rendererPane.paintComponent(g, label, view, bounds.getBounds());
    }

    /**
     * Returns the given color unchanged, so outlines match their fill; being protected, a subclass
     * can supply a different outline color.
     */
    protected Color getOutlineColor(Color fillColor) {
        return fillColor;
    }

    /**
     * Picks dark gray or light gray for text against menuColor by its perceived brightness; the
     * base argument is not read.
     */
    public Color adjustLabelColor(Color base, Color menuColor) {
        Color labelColor;
        // compute luminance
        int luminance = (int) Math.sqrt(menuColor.getRed() * menuColor.getRed() * .241
                + menuColor.getGreen() * menuColor.getGreen() * .691
                + menuColor.getBlue() * menuColor.getBlue() * .068);

        // The weights sum to 1, so luminance runs from 0 to 255; white gives 255 and dark gray
        // text, black gives 0 and light gray text, and 130 is the cut-off.
        if (luminance > 130) {
            labelColor = Color.darkGray;
        } else {
            labelColor = Color.lightGray;
        }
        return labelColor;
    }

    /**
     * Shared pane through which paintLabel stamps the label onto the graphics.
     */
    CellRendererPane rendererPane = new CellRendererPane();
    /**
     * One label instance reused for every painted label.
     */
    EnhancedJLabel label = new EnhancedJLabel();

}
