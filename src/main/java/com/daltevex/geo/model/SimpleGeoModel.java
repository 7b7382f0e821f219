/*
 * Implements GeoModel over a Swing TableModel, picking the first column whose class is a JTS
 * Geometry type and keeping the union of all geometry envelopes as the map bounds. The holders for
 * probing, selection, filter and the colour, image and label columns are created once in the
 * constructor and returned as is. Colour ranges come lazily from TableStatistics and are cached
 * per Column, and colormaps are stored per Column. The apply methods rewrite geometries in place
 * and then recompute the bounds.
 */
package com.daltevex.geo.model;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Row;
import com.daltevex.data.table.TableStatistics;
import com.daltevex.data.table.column.Column;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SimpleGeoModel implements GeoModel {

    protected final TableModel tableModel;
    private final TableStatistics statistics;
    /**
     * -1 means no geometry column; starting here makes the first setGeometryColumn call with a
     * real index differ and compute bounds.
     */
    private int geometryColumn = -1;
    /**
     * Union of geometry envelopes, or null when no row has a non-empty geometry; a new object
     * replaces it on every recompute.
     */
    protected Rectangle2D.Double bounds = null;
    private MutableSingleSelection<Row> probing;
    private MutableSelection<Row> selection;
    private MutableFilter<Row> filter;
    private MutableSingleSelection<Column> colorColumn;
    private MutableSingleSelection<Column> imageColumn;
    private MutableSingleSelection<Column> labelColumn;
    /**
     * Both maps are keyed by Column, and getColumn builds a new Column on each call, so lookups
     * rely on how Column defines equality.
     */
    private Map<Column, MBoundedRangeModel> colorRangeModels;
    private Map<Column, ColorMap> colormaps;
    private final MutableSingleSelection<ColormapModel> colormapModel = new SimpleSingleSelection<ColormapModel>();
    protected final List<GeoListener> listeners;

    public SimpleGeoModel(final TableModel tableModel) {
        this.tableModel = tableModel;
        this.statistics = new TableStatistics(tableModel);

        // Geometry column
        for (int i = 0; i < tableModel.getColumnCount(); ++i) {
            // Stops at the first geometry-typed column; if there is none, geometryColumn stays -1
            // and bounds stays null. This runs before the selection holders exist, which works
            // because computing bounds reads only tableModel and geometryColumn.
            if (Geometry.class.isAssignableFrom(tableModel.getColumnClass(i))) {
                setGeometryColumn(i);
                break;
            }
        }

        probing = new SimpleSingleSelection<Row>();
        selection = new SimpleSelection<Row>();
        filter = new SimpleFilter<Row>();
        colorColumn = new SimpleSingleSelection<Column>();
        imageColumn = new SimpleSingleSelection<Column>();
        labelColumn = new SimpleSingleSelection<Column>();
        colormaps = new HashMap<Column, ColorMap>();
        colorRangeModels = new HashMap<Column, MBoundedRangeModel>();
        colormapModel.setSelected(new BtyColormapModel());
        listeners = new ArrayList<GeoListener>();
    }

    @Override
    public void setGeometryColumn(int columnIndex) {
        // Passing the current index does nothing, so bounds are recomputed only on a real change.
        if (this.geometryColumn != columnIndex) {
            this.geometryColumn = columnIndex;

            // Find the bounds
            updateBounds();
        }
    }

    protected void updateBounds() {
        // Builds the union by making a rectangle from the first non-empty envelope and adding both
        // corners of each later one. Envelopes x 0..2, y 0..1 and x 3..4, y -1..0 give x = 0, y =
        // -1, width 4, height 2. Rows with a null geometry or an empty envelope are skipped, and a
        // NullPointerException from a geometry is printed and that row skipped.
        bounds = null;
        for (int i = 0; i < getRowCount(); ++i) {
            Geometry geometry = getGeometry(i);
            if (geometry != null) {
                try {
                    final Envelope envelopeInternal = geometry.getEnvelopeInternal();
                    if (!envelopeInternal.isNull()) {
                        if (bounds != null) {
                            bounds.add(envelopeInternal.getMinX(), envelopeInternal.getMinY());
                            bounds.add(envelopeInternal.getMaxX(), envelopeInternal.getMaxY());
                        } else {
                            this.bounds = new Rectangle2D.Double(envelopeInternal.getMinX(), envelopeInternal.getMinY(), envelopeInternal.getWidth(), envelopeInternal.getHeight());
                        }
                    }
                } catch (NullPointerException e) {
                    System.err.println(geometry);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Geometry getGeometry(int row) {
        // No geometry column (-1) gives no geometry.
        return geometryColumn < 0 ? null : (Geometry) tableModel.getValueAt(row, geometryColumn);
    }

    @Override
    public Image getImage(int rowIndex) {
        return (Image) tableModel.getValueAt(rowIndex, imageColumn.getSelected().getColumn());
    }

    @Override
    public int getRowCount() {
        return tableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public Rectangle2D.Double getBounds() {
        return bounds;
    }

    @Override
    public Row getRow(int r) {
        return new Row(tableModel, r);
    }

    /**
     * Compares names ignoring case and returns the first match, or null when no column matches.
     */
    public Column findColumn(String columnName) {
        for (int i = 0; i < tableModel.getColumnCount(); ++i) {
            String name = tableModel.getColumnName(i);
            if (name.equalsIgnoreCase(columnName)) {
                return getColumn(i);
            }
        }
        return null;
    }

    public Column getColumn(int index) {
        return new Column(tableModel, index);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public MutableSingleSelection<Column> getColorColumn() {
        return colorColumn;
    }

    public MutableSingleSelection<Column> getImageColumn() {
        return imageColumn;
    }

    public MutableSingleSelection<Column> getLabelColumn() {
        return labelColumn;
    }

    @Override
    public ColorMap getColormap(final Column column) {
        if (colormaps.containsKey(column)) {
            return colormaps.get(column);
        }
        return null;
    }

    @Override
    public void setColormap(Column column, ColorMap colorMap) {
        colormaps.put(column, colorMap);
    }

    public MBoundedRangeModel getColorRangeModel(final Column column) {
        // Builds and caches a range from the column's MIN and MAX statistics. If either is
        // missing, null is returned and nothing is cached, so later calls try again. For min 2 and
        // max 10 the constructor gets (2.0, 8.0, 2.0, 10.0).
        if (colorRangeModels.containsKey(column)) {
            return colorRangeModels.get(column);
        } else {
            final SimpleBoundedRangeModel simpleBoundedRangeModel;

            final Number min = (Number) statistics.getValue(column, TableStatistics.MIN);
            final Number max = (Number) statistics.getValue(column, TableStatistics.MAX);
            if (min != null && max != null) {
                final double doubleMin = min.doubleValue();
                final double doubleMax = max.doubleValue();
                simpleBoundedRangeModel = new SimpleBoundedRangeModel(doubleMin, doubleMax - doubleMin, doubleMin, doubleMax);
            } else {
                return null;
            }

            colorRangeModels.put(column, simpleBoundedRangeModel);
            return simpleBoundedRangeModel;
        }
    }

    public MutableSingleSelection<ColormapModel> getColormap() {
        return colormapModel;
    }

    public MutableSingleSelection<Row> getProbing() {
        return probing;
    }

    public MutableSelection<Row> getSelection() {
        return selection;
    }

    public MutableFilter<Row> getFilter() {
        return filter;
    }

    /**
     * Applies a {@link CoordinateFilter} to a geometry column.
     *
     * @param geometryColumn  the geometry column
     * @param coordinateFilter the coordinate filter
     */
    @Override
    public void apply(final int geometryColumn, final CoordinateFilter coordinateFilter) {
        // The column index is the parameter, which shadows the field, but the bounds are
        // recomputed from the model's own geometry column. Every row must hold a geometry, since
        // there is no null check. geometryChanged lets JTS drop cached data such as the envelope
        // after the coordinates move.
        for (int i = 0; i < getRowCount(); i++) {
            final Geometry geometry = (Geometry) tableModel.getValueAt(i, geometryColumn);
            geometry.apply(coordinateFilter);
            geometry.geometryChanged();
        }
        updateBounds();
    }

    /**
     * Applies a {@link CoordinateFilter} to the geometry column.
     *
     * @param coordinateFilter the coordinate filter
     */
    @Override
    public void apply(final CoordinateFilter coordinateFilter) {
        // Works like the column form but on the model's geometry column, and prints each geometry
        // to standard error before and after the change.
        for (int i = 0; i < getRowCount(); i++) {
            final Geometry geometry = (Geometry) tableModel.getValueAt(i, this.geometryColumn);
            System.err.println("Old: " + geometry);
            geometry.apply(coordinateFilter);
            System.err.println("New: " + geometry);
            geometry.geometryChanged();
        }

        updateBounds();
    }

    public void addListener(final GeoListener geoListener) {
        // A plain list, so the same listener can be added twice and remove drops only its first
        // occurrence.
        listeners.add(geoListener);
    }

    public void removeListener(final GeoListener geoListener) {
        listeners.remove(geoListener);
    }
}
