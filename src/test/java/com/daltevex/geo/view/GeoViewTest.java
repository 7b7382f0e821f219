package com.daltevex.geo.view;

import static org.junit.Assert.*;

import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.SimpleGeoModel;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.IntPredicate;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.junit.Test;

public class GeoViewTest {

    /**
     * Two 10x10 squares sharing the edge x = 10.
     */
    public static final String SQUARE = "POLYGON((0 0,10 0,10 10,0 10,0 0))";
    public static final String RIGHT = "POLYGON((10 0,20 0,20 10,10 10,10 0))";

    /** A geo table of rows {WKT, label, number, image}. */
    public static SimpleGeoModel model(Object[]... rows) throws Exception {
        DefaultTableModel table = new DefaultTableModel(new Object[] {"Geo", "Name", "Pop", "Image"}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Column 0 reports Geometry and every other column Object.
                return column == 0 ? Geometry.class : Object.class;
            }
        };
        for (Object[] row : rows) {
            // A copy, so the caller's WKT string is not overwritten. DefaultTableModel pads short
            // rows with null.
            Object[] values = row.clone();
            values[0] = new WKTReader().read((String) row[0]);
            table.addRow(values);
        }
        return new SimpleGeoModel(table);
    }

    /** Sizes the component and lets its resize listeners run. */
    public static void size(JComponent c, int width, int height) throws Exception {
        c.setSize(width, height);
        // Flushes the event queue so resize events posted by setSize have been handled. It must
        // not be called on the event dispatch thread, where invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static MouseEvent mouse(Component c, int id, int x, int y) {
        return new MouseEvent(c, id, 0, 0, x, y, 0, false);
    }

    /** Asserts the x and y windows [value, value + extent]. */
    public static void range(GeoView view, double minX, double maxX, double minY, double maxY) {
        double[] found = {view.getXRangeModel().getValue(), view.getXRangeModel().getValue() + view.getXRangeModel().getExtent(),
            view.getYRangeModel().getValue(), view.getYRangeModel().getValue() + view.getYRangeModel().getExtent()};
        assertArrayEquals(new double[] {minX, maxX, minY, maxY}, found, 1e-9);
    }

    static BufferedImage paint(JComponent c) {
        c.setBackground(Color.white);
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        return image;
    }

    static int count(BufferedImage image, int x, int y, int w, int h, IntPredicate rgb) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                // The alpha byte is masked off, so predicates compare plain 0xRRGGBB.
                n += rgb.test(image.getRGB(i, j) & 0xffffff) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Counts every path step, including moveto and close.
     */
    static int segments(Shape shape) {
        int n = 0;
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next()) {
            n++;
        }
        return n;
    }

    /** Fitted with its aspect kept (model set before or after the size), outlined, overlaid, aligned; setView moves the controller. */
    @Test
    public void showsGeoTable() throws Exception {
        SimpleGeoModel square = model(new Object[] {SQUARE});
        MGeo geo = null;
        // model set before the size, after it, after it right-aligned
        for (int late = 0; late < 3; late++) {
            geo = new MGeo();
            if (late == 2) {
                geo.getView().setHorizontalAlignment(1);
            }
            if (late == 0) {
                geo.setModel(square);
            }
            size(geo.getView(), 200, 100);
            if (late > 0) {
                geo.setModel(square);
            }
            // The square is fitted at 10 px a unit into 100 px of height, with y upward. It is
            // centred at x 50..150, or right-aligned at 100..200 when late is 2.
            assertEquals(new Point2D.Double(50 + late / 2 * 50, 100), geo.getView().modelToView(0, 0));
            assertEquals(new Point2D.Double(150 + late / 2 * 50, 0), geo.getView().modelToView(10, 10));
        }
        GeoView view = geo.getView();
        // square at x 100-200: left edge outlined, inside empty
        BufferedImage image = paint(view);
        // Columns 98..102 straddle the left edge at x 100.
        assertTrue(count(image, 98, 10, 5, 80, p -> p == 0) > 0);
        assertEquals(0, count(image, 110, 10, 80, 80, p -> p != 0xffffff));

        // a later model's red outline covers the earlier black one
        SimpleGeoModel over = model(new Object[] {SQUARE});
        SimpleGeoRenderer red = new SimpleGeoRenderer();
        red.color = Color.red;
        geo.addModel(over);
        view.setRenderer(over, red);
        image = paint(view);
        assertTrue(count(image, 98, 10, 5, 80, p -> p == 0xff0000) > 0);
        assertEquals(0, count(image, 98, 10, 5, 80, p -> p == 0));
        // the view fits the union of the models, each keeping its own bounds
        geo.addModel(model(new Object[] {RIGHT}));
        range(view, 0, 20, 0, 10);
        assertEquals(new Rectangle2D.Double(0, 0, 10, 10), square.getBounds());

        // points closer than the resolution are dropped; empty members of a collection add nothing
        Geometry line = new WKTReader().read("LINESTRING(0 0,1 0,2 0,10 0)");
        // A moveto and three lineto steps.
        assertEquals(4, segments(view.getShape(line)));
        view.setResolution(5);
        // The two points close to (0, 0) are dropped, leaving a moveto and one lineto.
        assertEquals(2, segments(view.getShape(line)));
        // Two lines of two steps each.
        assertEquals(4, segments(view.getShape(new WKTReader().read("GEOMETRYCOLLECTION(LINESTRING(0 0,10 0),LINESTRING EMPTY,LINESTRING(0 5,10 5),LINESTRING EMPTY)"))));

        // the controller leaves the old view for the new one, which takes the same interactive model again
        int[] repaints = {0};
        GeoView next = new GeoView(null) {
            @Override
            public void repaint(long time, int x, int y, int width, int height) {
                repaints[0]++;
            }
        };
        geo.setInteractiveModel(square);
        geo.setView(next);
        geo.setInteractiveModel(square);
        assertSame(square, next.getInteractiveModel());
        size(next, 200, 100);
        next.setModel(square);
        view.setModel(square);
        // (120, 50) lies inside the old view's square, so no probing shows the old view no longer
        // has the controller.
        view.dispatchEvent(mouse(view, MouseEvent.MOUSE_MOVED, 120, 50));
        assertFalse(square.getProbing().isActive());
        // The new view is not right-aligned, so the square spans x 50..150 and (100, 50) is its
        // centre.
        next.dispatchEvent(mouse(next, MouseEvent.MOUSE_MOVED, 100, 50));
        assertEquals(square.getRow(0), square.getProbing().getSelected());

        // once its models are removed, the view no longer hears the interactive one
        geo.removeModels();
        repaints[0] = 0;
        square.getSelection().setSelected(square.getRow(0));
        // A selection change after removeModels must not repaint the view.
        assertEquals(0, repaints[0]);
    }

    /** Numbers coloured through the Bty colormap, any values through a ColorMap; labels inside the largest polygon; images stretched over their shapes. */
    @Test
    public void coloursLabelsAndPictures() throws Exception {
        BufferedImage green = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        green.setRGB(0, 0, 0xff00);
        SimpleGeoModel m = model(new Object[] {"MULTIPOLYGON(((19 9,20 9,20 10,19 10,19 9)),((0 0,8 0,8 8,0 8,0 0)))", "Big", 1},
            new Object[] {"POLYGON((10 0,20 0,20 5,10 5,10 0))", null, 3, green});
        // 10 px a unit: row 0's big square at x 0-80, y 20-100, its small one at x 190-200, y 0-10; row 1 at x 100-200, y 50-100
        GeoView view = new GeoView(null);
        size(view, 200, 100);
        view.setModel(m);
        m.getColorColumn().setSelected(m.getColumn(2)); // low blue, high yellow
        BufferedImage image = paint(view);
        // Rows 18..21 straddle the big square's top edge at y 20; Pop 1 is the column minimum.
        // Rows 48..51 straddle row 1's top at y 50, where Pop 3 is the maximum.
        assertTrue(count(image, 5, 18, 70, 4, p -> p == 0xff) > 0);
        assertTrue(count(image, 105, 48, 90, 4, p -> p == 0xffff00) > 0);

        // The ColorMap receives the raw cell value, so the Integer 3 gives red and anything else
        // green.
        m.setColormap(m.getColumn(2), v -> v.equals(3) ? Color.red : Color.green);
        image = paint(view);
        assertTrue(count(image, 5, 18, 70, 4, p -> p == 0xff00) > 0);
        assertTrue(count(image, 105, 48, 90, 4, p -> p == 0xff0000) > 0);
        m.getColorColumn().setSelected(m.getColumn(1)); // no numbers and no ColorMap: light grey outlines
        assertTrue(count(paint(view), 105, 48, 90, 4, p -> p == 0xc0c0c0) > 0);

        m.getLabelColumn().setSelected(m.getColumn(1)); // inside the big square, not the small one
        image = paint(view);
        // Label pixels inside the big square.
        assertTrue(count(image, 2, 22, 76, 76, p -> p != 0xffffff) > 20);
        assertEquals(0, count(image, 191, 1, 8, 8, p -> p != 0xffffff));

        m.getImageColumn().setSelected(m.getColumn(3)); // the 1x1 image fills row 1's box at half opacity
        image = paint(view);
        // Green at half opacity over white leaves the red and blue bytes near 128, well under 200.
        IntPredicate greenish = p -> (p & 0xff00) == 0xff00 && (p & 0xff) < 200;
        // 96 x 46 is row 1's box without a 2 px margin, every pixel tinted.
        assertEquals(96 * 46, count(image, 102, 52, 96, 46, greenish));
        assertEquals(0, count(image, 85, 52, 10, 46, greenish));

        // rows without a shape, or with an empty one, get no image and no label
        DefaultTableModel table = (DefaultTableModel) m.getTableModel();
        table.addRow(new Object[] {null, "None", 2, green});
        table.addRow(new Object[] {new WKTReader().read("MULTIPOLYGON EMPTY"), "Empty", 2, green});
        // The count is unchanged, and painting must cope with null and empty shapes.
        assertEquals(96 * 46, count(paint(view), 102, 52, 96, 46, greenish));
    }

    /** Zoom sets the ranges at once, or animates them over 700 ms. */
    @Test
    public void zooms() throws Exception {
        GeoView view = new GeoView(null);
        size(view, 200, 100);
        view.setModel(model(new Object[] {SQUARE}, new Object[] {RIGHT}));
        view.zoom(false, 5, 15, 2.5, 7.5);
        // The ranges change at once, with no animation.
        range(view, 5, 15, 2.5, 7.5);
        view.zoom(true, 0, 20, 0, 10);
        // Just after the call, the animation has barely left the window's start of 5.
        assertTrue(view.getXRangeModel().getValue() > 4);
        Thread.sleep(1000);
        // 1000 ms is longer than the 700 ms animation. The flush lets its last step run.
        SwingUtilities.invokeAndWait(() -> { });
        range(view, 0, 20, 0, 10);
    }

    /** {@code apply} changes every geometry in place and recomputes the bounds. */
    @Test
    public void transformsCoordinates() throws Exception {
        SimpleGeoModel m = model(new Object[] {SQUARE}, new Object[] {RIGHT});
        m.apply(c -> c.x += 100);
        assertEquals(new Rectangle2D.Double(100, 0, 20, 10), m.getBounds());
        // Only row 0 changes. The square's y becomes 0..20, and the union height becomes 20.
        m.apply(0, c -> c.y *= 2);
        assertEquals(new Rectangle2D.Double(100, 0, 20, 20), m.getBounds());
    }
}
