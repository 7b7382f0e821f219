/*
 * Describes a table of geometries and the shared state a map display works from. That state covers
 * the geometry, image, label and colour columns, per-column colormaps and value ranges, the probed
 * row, selected rows, a row filter and listeners. It also lets callers transform coordinates in
 * place through a JTS CoordinateFilter.
 */
package com.daltevex.geo.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Row;
import com.daltevex.data.table.column.Column;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.util.range.MBoundedRangeModel;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.table.TableModel;

public interface GeoModel {

    /**
     * Specifies the geometry column, or {@code -1} if the table is not specified yet.
     *
     * @param columnIndex the geometry column or {@code -1} if the table is not specified yet.
     */
    void setGeometryColumn(int columnIndex);

    Geometry getGeometry(int row);

    Image getImage(int rowIndex);

    int getRowCount();

    int getColumnCount();

    /**
     * May be null; SimpleGeoModel returns null until some row has a non-empty geometry in the
     * geometry column.
     */
    Rectangle2D.Double getBounds();

    Row getRow(int r);

    Column findColumn(String columnName);

    Column getColumn(int index);

    TableModel getTableModel();

    MutableSingleSelection<Column> getColorColumn();

    MutableSingleSelection<Column> getImageColumn();

    MutableSingleSelection<Column> getLabelColumn();

    MBoundedRangeModel getColorRangeModel(Column column);

    ColorMap getColormap(Column column);

    void setColormap(Column column, ColorMap colorMap);

    MutableSingleSelection<ColormapModel> getColormap();

    MutableSingleSelection<Row> getProbing();

    MutableSelection<Row> getSelection();

    MutableFilter<Row> getFilter();

    void addListener(GeoListener geoListener);

    void removeListener(GeoListener geoListener);

    /**
     * Takes an explicit column index, unlike the single-argument form, which uses the current
     * geometry column.
     */
    void apply(int column, CoordinateFilter coordinateFilter);

    void apply(CoordinateFilter coordinateFilter);

}
