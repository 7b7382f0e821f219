/*
 * Static builders for map layers. Each loader reads a file in its own format: a shapefile through
 * GeoTools, a .gen-style text outline, or a table with a coordinate column. The loaders turn every
 * shape part into a Polygon in a SimpleLayerModel and pair it with a row model of its attribute
 * values. The layer is named after the file without its suffix. createLayerView pairs any of these
 * models with a view and a controller.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.IllegalAttributeException;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;

/**
 * A factory for creating Layers.
 * <p/>
 *
 */
public class LayerFactory {

    /**
     * The controller is built from the same model and view, and the factory does not keep a
     * reference to it.
     */
    public static final LayerView createLayerView(LayerModel model, RenderingHintsModel renderingHintsModel) {
        SimpleLayerView layerView = new SimpleLayerView(model, renderingHintsModel);
        new SimpleLayerController(model, layerView);
        return layerView;
    }

    /**
     * Attribute columns whose binding is String, Long, Integer, Float or Double are kept, and Long
     * columns are typed as Integer. Each polygon of a MultiPolygon and each line of a
     * MultiLineString becomes a separate geometry with the feature's values. On an IOException,
     * the trace is printed and whatever was loaded so far is returned.
     */
    public static final LayerModel loadShpMap(File file) {
        SimpleLayerModel model = new SimpleLayerModel(FileHelper.removeSuffix(file));

        try {
            // Open the shapefile
            ShapefileDataStore store = new ShapefileDataStore(file.toURL());
            // Only the first feature type name of the store is read.
            SimpleFeatureSource source = store.getFeatureSource(store.getTypeNames()[0]);

            SimpleFeatureCollection collection = source.getFeatures();
            SimpleFeatureType schema = collection.getSchema();

            Class supportedClasses[] = {String.class, Long.class, Integer.class, Float.class, Double.class};
            Set supportedClassesSet = new HashSet(Arrays.asList(supportedClasses));

            // The first pass only counts the kept attributes, so the arrays below can be sized
            // exactly.
            int columns = 0;
            for (int i = 0; i < schema.getAttributeCount(); i++) {
                if (supportedClassesSet.contains(schema.getType(i).getBinding())) {
                    columns++;
                }
            }
            Class[] classes = new Class[columns];
            String[] names = new String[columns];

            int index = 0;
            for (int i = 0; i < schema.getAttributeCount(); i++) {
                AttributeType type = schema.getType(i);
                if (supportedClassesSet.contains(type.getBinding())) {
                    // Long columns are declared as Integer to match the narrowing of the values
                    // below.
                    if (type.getBinding().equals(Long.class)) { // treat longs as integers
                        classes[index] = Integer.class;
                    } else {
                        classes[index] = type.getBinding();
                    }
                    names[index] = type.getName().toString();
                    index++;
                } else {
                    if (type.getBinding().equals(Long.class)) { // treat longs as integers
                        names[index] = type.getName().toString();
                        index++;
                    }
                }
            }

            SimpleFeatureIterator iterator = collection.features();

            while (iterator.hasNext()) {
                try {
                    SimpleFeature feature = iterator.next();

                    // index equals columns here, so values, names and classes line up one-to-one.
                    Object[] values = new Object[index];
                    for (int j = 0; j < index; j++) {
                        values[j] = feature.getAttribute(names[j]);

                        // intValue keeps only the low 32 bits, so a value outside the int range
                        // wraps around.
                        if (values[j] instanceof Long) {
                            values[j] = ((Long) values[j]).intValue();
                        }
                    }

                    if (feature.getDefaultGeometry() instanceof MultiPolygon) {
                        MultiPolygon multiGeometry = (MultiPolygon) feature.getDefaultGeometry();
                        for (int j = 0; j < multiGeometry.getNumGeometries(); j++) {
                            com.vividsolutions.jts.geom.Geometry geometry = multiGeometry.getGeometryN(j);
                            if (geometry instanceof com.vividsolutions.jts.geom.Polygon) {
                                List<Point> points = new ArrayList();
                                // Only the exterior ring is read, so holes are not included.
                                // Coordinates are scaled by 100000, the same factor
                                // DataModelLayerModel uses.
                                Coordinate[] coordinates = ((com.vividsolutions.jts.geom.Polygon) geometry).getExteriorRing().getCoordinates();
                                for (int k = 0; k < coordinates.length; k++) {
                                    Coordinate c = coordinates[k];
                                    points.add(new SimplePoint(c.x * 100000, c.y * 100000));
                                }
                                // Every part of one feature gets a row model built from the same
                                // values array.
                                model.addGeometry(new SimplePolygon(points), new SimpleRowModel(values, classes, names));
                            } else {
                                System.err.println("Unsupported geometry " + geometry);
                            }
                        }
                    } else if (feature.getDefaultGeometry() instanceof MultiLineString) {
                        MultiLineString multiGeometry = (MultiLineString) feature.getDefaultGeometry();
                        for (int j = 0; j < multiGeometry.getNumGeometries(); j++) {
                            com.vividsolutions.jts.geom.Geometry geometry = multiGeometry.getGeometryN(j);
                            if (geometry instanceof LineString) {
                                List<Point> points = new ArrayList();
                                Coordinate[] coordinates = ((LineString) geometry).getCoordinates();
                                for (int k = 0; k < coordinates.length; k++) {
                                    Coordinate c = coordinates[k];
                                    points.add(new SimplePoint(c.x * 100000, c.y * 100000));
                                }
                                // Line strings are stored as SimplePolygon too, with their
                                // coordinates in order.
                                model.addGeometry(new SimplePolygon(points), new SimpleRowModel(values, classes, names));
                            } else {
                                System.err.println("Unsupported geometry " + geometry);
                            }
                        }
                    } else {
                        // A null shape record has no geometry.
                        System.err.println("Unsupported geometry " + (feature.getDefaultGeometry() == null ? null : feature.getDefaultGeometry().getClass()));
                    }
                } catch (IllegalAttributeException e) {
                    // A feature whose attributes fail is skipped, and the loop goes on with the
                    // next one.
                    e.printStackTrace();
                }
            }

            iterator.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // pack runs on both paths, including after a caught IOException.
        model.pack();
        return model;
    }

    /**
     * The first line's first space-separated token is the id of the first shape. Each later line
     * is an "x y" pair, until a line starting with E. The line after that E is either another E,
     * which ends parsing, or the next id. Example: "7", "1.5 2.5", "3 4", "END", "END" gives one
     * polygon with Id "7" and points (1.5,2.5) and (3,4). Coordinates are not scaled.
     */
    public static final LayerModel loadGenMap(File file) {
        SimpleLayerModel model = new SimpleLayerModel(FileHelper.removeSuffix(file));

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // Only the first token is used, and anything after the first space is ignored.
            String name = new StringTokenizer(line, " ").nextToken().trim();
            List<Point> points = new ArrayList();
            Class[] classes = {String.class};
            String[] names = {"Id"};
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("E")) {
                    // The reader is moved one line past the end marker, so that line is handled
                    // here instead of in the loop.
                    line = reader.readLine();

                    model.addGeometry(new SimplePolygon(points), new SimpleRowModel(new Object[]{name}, classes, names));

                    if (line.startsWith("E")) {
                        break;
                    } else {
                        name = new StringTokenizer(line, " ").nextToken().trim();
                        points = new ArrayList();
                    }
                } else {
                    // Tokens after the second are ignored. A line with fewer than two tokens
                    // throws NoSuchElementException, and a non-numeric token throws
                    // NumberFormatException. Neither exception is caught here.
                    StringTokenizer tokenizer = new StringTokenizer(line, " ");
                    double x = Double.parseDouble(tokenizer.nextToken());
                    double y = Double.parseDouble(tokenizer.nextToken());
                    points.add(new SimplePoint(x, y));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * The file needs a "Coordinates" column and a "Type" column. Every other column becomes an
     * attribute of the row model. A row becomes a polygon only when Type is region, border or
     * hole, all three handled alike. Rows of any other type are left out.
     */
    public static LayerModel loadTxtMap(File file) {
        SimpleLayerModel layerModel = new SimpleLayerModel(FileHelper.removeSuffix(file));

        DataModel model = DataHelper.loadTxt(file);

        int cordsColumn = model.getColumnIndex("Coordinates");

        // Both arrays are one shorter than the column count because the coordinates column is left
        // out.
        Class[] classes = new Class[model.getColumnCount() - 1];
        Object[] names = new Object[model.getColumnCount() - 1];
        int index = 0;
        for (int column = 0; column < model.getColumnCount(); column++) {
            if (column != cordsColumn) {
                classes[index] = model.getColumnClass(column);
                names[index] = model.getColumnName(column);
                index++;
            }
        }

        int typeColumn = model.getColumnIndex("Type");

        for (int row = 0; row < model.getRowCount(); row++) {
            // Type must be a non-null String for the equals comparisons below.
            String type = (String) model.getValueAt(row, typeColumn);
            String cords = (String) model.getValueAt(row, cordsColumn);

            Object[] values = new Object[model.getColumnCount() - 1];
            int valueIndex = 0;
            for (int column = 0; column < model.getColumnCount(); column++) {
                if (column != cordsColumn) {
                    values[valueIndex] = model.getValueAt(row, column);
                    valueIndex++;
                }
            }

            if (type.equals("region")) {
                layerModel.addGeometry(parsePolygon(cords), new SimpleRowModel(values, classes, names));
            } else if (type.equals("border")) {
                layerModel.addGeometry(parsePolygon(cords), new SimpleRowModel(values, classes, names));
            } else if (type.equals("hole")) {
                layerModel.addGeometry(parsePolygon(cords), new SimpleRowModel(values, classes, names));
            }
        }

        return layerModel;
    }

    /**
     * Parses "x,y;x,y;..." of integers into points without scaling. For example, "10,20;30,40"
     * gives (10,20) and (30,40). A pair missing its y is rethrown with the whole coordinate string
     * as the message. A non-integer throws NumberFormatException.
     */
    private static Polygon parsePolygon(String coordinates) {
        StringTokenizer tokenizer = new StringTokenizer(coordinates, ";");
        List points = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            try {
                String token = tokenizer.nextToken();

                StringTokenizer pairTokenizer = new StringTokenizer(token, ",");
                int x = Integer.parseInt(pairTokenizer.nextToken());
                int y = Integer.parseInt(pairTokenizer.nextToken());
                points.add(new SimplePoint(x, y));
            } catch (NoSuchElementException e) {
                throw new NoSuchElementException(coordinates);
            }
        }
        return new SimplePolygon(points);
    }
}
