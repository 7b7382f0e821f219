/*
 * Exports a layer view's polygons as a PostScript file fitted to an 8.5 by 11 inch page at 72
 * points per inch. When run, the action uses the file given to the constructor or asks for one in
 * a save dialog. It then scales the layer model's bounds to fit and center on the page, and writes
 * one filled, black-outlined path for each polygon whose renderer color is not null. The chosen
 * file is cleared after each attempt, so later runs prompt again.
 */
package com.daltevex.geo.map;

import com.daltevex.util.file.filter.PostscriptFileFilter;
import com.daltevex.util.swing.MFileChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PostscriptPrintAction extends AbstractAction {

	private LayerView view;
	/**
	 * Target file; null makes the next run show the save dialog.
	 */
	private File file;

	public PostscriptPrintAction(LayerView view) {
		this(view, null);
	}

	public PostscriptPrintAction(LayerView view, File file) {
		super("Export to Postscript...");
		this.view = view;
		this.file = file;
	}

	public void actionPerformed(ActionEvent e) {
		if (file == null) {
			final MFileChooser fileChooser = new MFileChooser(new File(System.getProperty("user.dir")));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setAcceptAllFileFilterUsed(false);
			fileChooser.setControlButtonsAreShown(true);
			fileChooser.addChoosableFileFilter(new PostscriptFileFilter());
			int state = fileChooser.showSaveDialog(view);

			if (state == JFileChooser.APPROVE_OPTION) {
				file = fileChooser.getSelectedFile();
			} else {
				file = null;
			}
		}

		if (file != null) {

			final LayerModel layerModel = view.getLayerModel();
			final Rectangle2D bounds = layerModel.getBounds();
			final double scale;
			final double xOffset;
			final double yOffset;
			// Cross-multiplied aspect test: a drawing wider than the page fits the width and is
			// centered vertically. For bounds 100 by 50, scale is 612/100 = 6.12 and yOffset is
			// 396 - 306*50/100 = 243, so the 306-point-high drawing sits centered on the 792-point
			// page.
			if (11 * 72 * bounds.getWidth() > 8.5 * 72 * bounds.getHeight()) {
				scale = 8.5 * 72 / bounds.getWidth();
				xOffset = 0;
				yOffset = 5.5 * 72 - 4.25 * 72 * bounds.getHeight() / bounds.getWidth();
			} else {
				scale = 11 * 72 / bounds.getHeight();
				xOffset = 4.25 * 72 - 5.5 * 72 * bounds.getWidth() / bounds.getHeight();
				yOffset = 0;
			}
			try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
				bufferedWriter.write("0.001 setlinewidth\n");

				// Every geometry is cast to Polygon, so the layer must hold only polygons; the
				// loop index is passed to the renderer as the row.
				for (int i = 0; i < layerModel.getGeometryCount(); i++) {
					final Polygon polygon = (Polygon) layerModel.getGeometry(i);
					final Color color = view.getPolygonRenderer().getColor(polygon, i, layerModel);
					if (color != null) {
						final Point point0 = polygon.getPoint(0);
						final double x0 = point0.getX();
						final double y0 = point0.getY();
						bufferedWriter.write("newpath\n");
						bufferedWriter.write((((x0 - bounds.getMinX()) * scale)  + xOffset) + " ");
						bufferedWriter.write((((y0 - bounds.getMinY()) * scale)  + yOffset) + " ");
						bufferedWriter.write("moveto\n");
						for (int j = 1; j < polygon.getPointCount(); j++) {
							final Point point = polygon.getPoint(j);
							final double x = point.getX();
							final double y = point.getY();
							bufferedWriter.write((((x - bounds.getMinX()) * scale) + xOffset) +" ");
							bufferedWriter.write((((y - bounds.getMinY()) * scale) + yOffset) + " ");
							bufferedWriter.write("lineto\n");							
						}
						final double red = color.getRed() / 255.;
						final double green = color.getGreen() / 255.;
						final double blue = color.getBlue() / 255.;
						bufferedWriter.write("closepath\n");
						bufferedWriter.write("" + red + " " + green + " " + blue + " ");
						// gsave and grestore keep the path after fill, so the same outline is then
						// stroked in black.
						bufferedWriter.write("setrgbcolor\ngsave\nfill\ngrestore\n0 setgray stroke\n");
					}
				}
				bufferedWriter.write("showpage\n");
				bufferedWriter.flush();
			} catch (IOException exception) {
				exception.printStackTrace();
				JOptionPane.showMessageDialog(view, "Export to " + file + " failed: " + exception.getMessage(), (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
			} finally {
				// Reset even on success, so a file passed to the constructor is written only on
				// the first run.
				file = null;
			}
		}
	}
}
