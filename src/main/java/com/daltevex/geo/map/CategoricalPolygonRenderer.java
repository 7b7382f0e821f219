/*
 * Colors each polygon from its primary row in a RelationModel. The row index spreads over a
 * spectrum, and the roles of the red, green and blue channels rotate with row mod 3 so that
 * neighbouring rows differ. A polygon with a primary row is filled. Every polygon gets a black
 * outline.
 */
package com.daltevex.geo.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Data-driven renderer for rendering categorical polygons.
 * <p/>
 *
 */
public class CategoricalPolygonRenderer implements LayerView.PolygonRenderer {
	
	private final RelationModel relationModel;

	public CategoricalPolygonRenderer(RelationModel relationModel) {
		this.relationModel = relationModel;
	}

	/**
	 * Example: row 4 of 10 has 4 % 3 = 1, so blue = 0.4, red = 0.6 and green = |1 - 0.8| = 0.2. A
	 * negative primary row yields null. Channel values stay within 0..1 only while row is below
	 * the primary row count.
	 */
	public Color getColor(Polygon polygon, int geometryIndex, LayerModel model) {
		int row = relationModel.getPrimaryRow(geometryIndex);

		Color color = null;
		if (row >= 0) {
			// Rotating color spectrum break-up

			int rowCount = relationModel.getPrimaryRowCount();
			float b;
			float g;
			float r;
			
			if (row % 3 == 0) {
				r = (float) row / rowCount;
				g = 1f - (float) row / rowCount;
				b = Math.abs(1f - 2f * row / rowCount);
			} else if (row % 3 == 1) {
				b = (float) row / rowCount;
				r = 1f - (float) row / rowCount;
				g = Math.abs(1f - 2f * row / rowCount);
			} else {
				g = (float) row / rowCount;
				b = 1f - (float) row / rowCount;
				r = Math.abs(1f - 2f * row / rowCount);
			}
			
			color = new Color(r, g, b);
		}
		
		return color;
	}

	public void paint(Graphics2D g, Polygon polygon, int row, LayerModel model) {
		Shape shape = polygon.getShape();

		// The geometry index is passed to getColor, which maps it to the primary row again, so the
		// fill and the check use the same row.
		if (relationModel.getPrimaryRow(row) >= 0) {
			// Fill shape

			g.setColor(getColor(polygon, row, model));
			g.fill(shape);
		}

		//	Outline
		g.setColor(Color.black);
		g.draw(shape);
	}

}
