/*
 * Exercises the polygon layer view of the map package. It builds rectangle layers, paints them
 * into off-screen images, hit-tests rows, and opens the right-click menu with its PostScript
 * export. It also covers relation models that join layer rows to a separate data table. The
 * helpers build layers, key columns and one-column data models, and the other map tests reuse
 * layer() and paint(). Colour checks compare exact ARGB pixels against what each renderer returns.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.vector.VectorModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayerViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A layer of rectangles x0, y0, x1, y1, ..., row i holding "r" + i. */
	static SimpleLayerModel<Polygon> layer(double... r) {
		SimpleLayerModel<Polygon> model = new SimpleLayerModel<Polygon>("layer");
		// Reads four numbers per rectangle. A length that is not a multiple of four runs past the
		// array, and no numbers at all gives a layer with no geometries.
		for (int i = 0; i < r.length; i += 4) {
			// Corners go (x0, y0), (x1, y0), (x1, y1), (x0, y1). The label uses the geometry count
			// before this add, so the first rectangle is r0 and the second r1.
			model.addGeometry(new SimplePolygon(new Point[] {new SimplePoint(r[i], r[i + 1]), new SimplePoint(r[i + 2], r[i + 1]),
					new SimplePoint(r[i + 2], r[i + 3]), new SimplePoint(r[i], r[i + 3])}),
					new SimpleRowModel(new Object[] {"r" + model.getGeometryCount()}, new Class[] {String.class}, new Object[] {"Name"}));
		}
		return model;
	}

	static BufferedImage paint(Component view, int width, int height) {
		view.setSize(width, height);
		// TYPE_INT_ARGB starts fully transparent, so any pixel the view leaves unpainted reads
		// back as 0, which the tests use to detect empty areas.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, width, height);
		view.paint(g);
		g.dispose();
		return image;
	}

	static ColumnModel column(final Object... values) {
		return new ColumnModel() {
			public int getRowCount() {
				return values.length;
			}

			public boolean isAvailable(int row) {
				// A null entry counts as unavailable, which the relation tests use as a key that
				// never matches.
				return values[row] != null;
			}

			public Object getObject(int row) {
				return values[row];
			}
		};
	}

	/** A data model of one column "V". */
	static DataModel data(Object... values) {
		RowMajorDataModel model = new RowMajorDataModel();
		for (Object value : values) {
			model.addRowModel(new SimpleRowModel(new Object[] {value}, new Class[] {Object.class}, new Object[] {"V"}));
		}
		return model;
	}

	/** The layer is fitted, centred, kept in aspect and y upward; getRow; the popup menu. */
	@Test
	public void showLayer() {
		// Rectangles (0,0)-(10,10) and (10,5)-(20,10) have bounds 20 by 10. Fitted to 200x200,
		// that gives 10 pixels a unit, with the 100-pixel-high layer centred between screen y 50
		// and 150.
		SimpleLayerModel<Polygon> model = layer(0, 0, 10, 10, 10, 5, 20, 10);
		SimpleLayerView view = (SimpleLayerView) LayerFactory.createLayerView(model, new RenderingHintsModel());
		CategoricalPolygonRenderer renderer = new CategoricalPolygonRenderer(new IdenticalRelationModel(model.getDataModel()));
		view.setPolygonRenderer(renderer);
		BufferedImage image = paint(view, 200, 200);
		// World y grows upward, so rectangle 1 (y 5 to 10) covers screen x 100-200, y 50-100,
		// which holds (190, 60). The point (50, 100) falls in rectangle 0.
		assertEquals(renderer.getColor(null, 0, model).getRGB(), image.getRGB(50, 100));
		assertEquals(renderer.getColor(null, 1, model).getRGB(), image.getRGB(190, 60));
		// (150, 120) is world (15, 3), below rectangle 1 and right of rectangle 0; (100, 40) and
		// (100, 160) lie above and below the centred band.
		for (int[] p : new int[][] {{150, 120}, {100, 40}, {100, 160}}) {
			assertEquals(0, image.getRGB(p[0], p[1]));
		}
		assertEquals(0, view.getRow(50, 100));
		assertEquals(1, view.getRow(190, 60));
		assertEquals(-1, view.getRow(150, 120));
		assertEquals(-1, view.getRow(100, 40));

		// the right-click menu, shown through a factory that keeps its contents
		SimpleLayerView shown = new SimpleLayerView(model, new RenderingHintsModel()) {
			// Returns a fixed point because the component is never shown, and Swing asks a popup's
			// invoker for its screen location when placing it.
			public java.awt.Point getLocationOnScreen() {
				return new java.awt.Point();
			}
		};
		new SimpleLayerController(model, shown);
		final Component[] menu = new Component[1];
		PopupFactory factory = PopupFactory.getSharedInstance();
		// The shared factory is swapped so the popup's contents can be captured without a real
		// window. The finally block restores it so later tests get the normal factory.
		PopupFactory.setSharedInstance(new PopupFactory() {
			public Popup getPopup(Component owner, Component contents, int x, int y) {
				menu[0] = contents;
				return new Popup() {
					public void hide() {
					}
				};
			}
		});
		try {
			// A button-3 press at (5, 5) flagged as popup trigger. The controller built above must
			// answer it by showing the menu, or menu[0] stays null and the next lines fail.
			shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		} finally {
			PopupFactory.setSharedInstance(factory);
		}
		JPopupMenu popup = (JPopupMenu) menu[0];
		popup.setVisible(false);
		JMenuItem item = (JMenuItem) popup.getComponent(0);
		assertEquals("Export to Postscript...", item.getText());
		assertTrue(item.getAction() instanceof PostscriptPrintAction);
	}

	/** The PostScript page fills and outlines each coloured polygon, fitted to a letter page. */
	@Test
	public void exportPostscript() throws Exception {
		SimpleLayerModel<Polygon> model = layer(0, 0, 10, 10, 10, 5, 20, 10);
		SimpleLayerView view = new SimpleLayerView(model, new RenderingHintsModel());
		// Primary keys r0 and x, with values 1 and 2, against secondary keys r0 and r1, which are
		// the layer rows.
		view.setPolygonRenderer(new CategoricalPolygonRenderer(new SimpleRelationModel(column("r0", "x"), column("r0", "r1"), data(1, 2))));
		File file = folder.newFile("layer.ps");
		new PostscriptPrintAction(view, file).actionPerformed(null);
		// r0 is primary row 0 of 2: red 0, green 1, blue 1; r1 is unrelated and left out
		assertEquals("0.001 setlinewidth\nnewpath\n0.0 243.0 moveto\n306.0 243.0 lineto\n306.0 549.0 lineto\n0.0 549.0 lineto\n"
				+ "closepath\n0.0 1.0 1.0 setrgbcolor\ngsave\nfill\ngrestore\n0 setgray stroke\nshowpage\n", Files.readString(file.toPath()));
	}

	/** Categorical and numerical renderers colour the polygons of a layer view by data. */
	@Test
	public void colourByData() {
		// Four 10x10 squares side by side from x 0 to 40. Painted at 80x20 each is 20 pixels wide,
		// with centres at x 10 + 20 i, y 10, and left edges at x 20 i.
		SimpleLayerModel<Polygon> model = layer(0, 0, 10, 10, 10, 0, 20, 10, 20, 0, 30, 10, 30, 0, 40, 10);
		VectorModel vector = new VectorModel() {
			// Only indices 0-2 carry values, so square 3 has none for the numerical renderer.
			public boolean isAvailable(int index) {
				return index < 3;
			}

			public double getDouble(int index) {
				return new double[] {5, 20, -3}[index];
			}
		};
		LayerView.PolygonRenderer[] renderers = {new CategoricalPolygonRenderer(new IdenticalRelationModel(model.getDataModel())),
				new CategoricalPolygonRenderer(new SimpleRelationModel(column("r2", "r0"), column("r0", "r1", "r2", "r3"), data(1, 2))),
				new NumericalPolygonRenderer(vector, new BtyColormapModel(), 0, 10)};
		// Rows are renderers and columns the four squares; -1 marks a square expected to stay
		// unpainted. The numerical renderer's square 3 has no value and gets light grey.
		int[][] colours = {{0x00ffff, 0xbf8040, 0x008080, 0xbf4080}, {0x800080, -1, 0x00ffff, -1}, {0x7f7f80, 0xffff00, 0x0000ff, 0xc0c0c0}};
		SimpleLayerView view = new SimpleLayerView(model, new RenderingHintsModel());
		for (int r = 0; r < 3; r++) {
			view.setPolygonRenderer(renderers[r]);
			BufferedImage image = paint(view, 80, 20);
			for (int i = 0; i < 4; i++) {
				// the centre is filled, or left empty when unrelated; the outline is black
				assertEquals(colours[r][i] < 0 ? 0 : 0xff000000 | colours[r][i], image.getRGB(10 + 20 * i, 10));
				assertEquals(r == 2 && i < 3 ? 0xffbfbebf : 0xff000000, image.getRGB(20 * i, 10));
			}
		}
	}

	/** Each secondary row reads the first primary row with an equal value. */
	@Test
	public void relateTable() {
		// Primary keys a, b, a hold 10, 20, 30, and the secondary keys are b, a. Secondary row 0
		// (b) matches primary row 1 and reads 20. Secondary row 1 (a) matches primary row 0, not
		// the later row 2, and reads 10.
		SimpleRelationModel relation = new SimpleRelationModel(column("a", "b", "a"), column("b", "a"), data(10, 20, 30));
		assertEquals(2, relation.getRowCount());
		assertEquals(1, relation.getPrimaryRow(0));
		assertEquals(0, relation.getPrimaryRow(1));
		assertEquals(3, relation.getPrimaryRowCount());
		assertEquals(20, relation.getValueAt(0, 0));
		assertEquals(10, relation.getValueAt(1, 0));
		assertTrue(relation.isAvailable(1, 0));
		assertEquals("V", relation.getColumnName(0));
	}

	/** Rule: a secondary row without a match, or without a value, is unrelated and not available. */
	@Test
	public void unmatchedRows() {
		// Primary keys null and a against secondary keys a, z and null. The key a matches primary
		// row 1 because the null key at primary row 0 never matches; z finds no match, and the
		// null key matches nothing.
		SimpleRelationModel relation = new SimpleRelationModel(column(null, "a"), column("a", "z", null), data(1, 2));
		assertEquals(3, relation.getRowCount());
		assertEquals(1, relation.getPrimaryRow(0));
		for (int row = 1; row < 3; row++) {
			assertEquals(-1, relation.getPrimaryRow(row));
			assertFalse(relation.isAvailable(row, 0));
		}
	}
}
