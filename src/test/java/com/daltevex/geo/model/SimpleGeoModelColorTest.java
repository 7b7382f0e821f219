/*
 * Tests how the geo model derives a colour range from a table column. It also checks that the Bty
 * colour map and the numerical polygon renderer clamp values beyond their range to the end
 * colours.
 */
package com.daltevex.geo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.color.ColormapModel;
import com.daltevex.data.matrix.vector.VectorModel;
import com.daltevex.geo.map.NumericalPolygonRenderer;
import com.daltevex.util.range.MBoundedRangeModel;
import java.awt.Color;
import javax.swing.table.DefaultTableModel;
import org.junit.Test;

public class SimpleGeoModelColorTest {

    /** Rule: the colour range comes from the numbers of a column, NaN skipped; none without numbers. */
    @Test
    public void colorRangeFromStatistics() {
        // Column n holds NaN, 2, -3.5 and the long 10, giving minimum -3.5 and maximum 10, so
        // extent 10 - (-3.5) = 13.5. Column none has only NaN, null and a string, so, like the
        // text column s, it has no range.
        Object[][] rows = {{"a", Double.NaN, Double.NaN}, {"b", 2, null}, {"c", -3.5, "x"}, {"d", 10L, Double.NaN}};
        SimpleGeoModel model = new SimpleGeoModel(new DefaultTableModel(rows, new Object[] {"s", "n", "none"}));
        assertNull(model.getColorRangeModel(model.getColumn(0)));
        assertNull(model.getColorRangeModel(model.getColumn(2)));
        MBoundedRangeModel range = model.getColorRangeModel(model.getColumn(1));
        assertEquals(-3.5, range.getValue(), 0);
        assertEquals(13.5, range.getExtent(), 0);
        assertEquals(-3.5, range.getMinimum(), 0);
        assertEquals(10, range.getMaximum(), 0);
    }

    /** Rule: the Bty colour map runs from blue to yellow, and values or indices beyond give the ends. */
    @Test
    public void colormapEnds() {
        SimpleGeoModel model = new SimpleGeoModel(new DefaultTableModel());
        ColormapModel bty = model.getColormap().getSelected();
        assertEquals(Color.BLUE, bty.getColor(-7));
        assertEquals(Color.YELLOW, bty.getColor(300));
        // With the renderer's range 5 to 10, 4 falls below and 11 above, while 5 and 10 are the
        // exact ends; all four come out blue or yellow.
        double[] values = {4, 5, 10, 11};
        NumericalPolygonRenderer renderer = new NumericalPolygonRenderer(new VectorModel() {
            public boolean isAvailable(int i) {
                return true;
            }

            public double getDouble(int i) {
                return values[i];
            }
        }, bty, 5, 10);
        Color[] expected = {Color.BLUE, Color.BLUE, Color.YELLOW, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            // Geometry and layer are passed as null, since the colour here depends only on the
            // row's value.
            assertEquals(expected[i], renderer.getColor(null, i, null));
        }
    }
}
