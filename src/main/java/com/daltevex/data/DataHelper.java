package com.daltevex.data;

import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.logging.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads data models from files.
 */
public class DataHelper {

	/**
	 * Reads tab-separated UTF-8 text whose first line holds the column names. A column whose
	 * non-empty cells all parse as numbers holds Doubles, any other column Strings. Empty cells,
	 * and the cells missing from a row shorter than the header, are not available; cells past the
	 * header and blank lines are skipped. An IOException is reported through {@link Logging} and
	 * the rows read until then are returned. A file without data rows gives a model without
	 * columns.
	 */
	public static DataModel loadTxt(File file) {
		// Stays empty when the file has no lines, which gives a model without columns.
		String[] names = new String[0];
		final List<String[]> rows = new ArrayList<String[]>();

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line = reader.readLine();
			if (line != null) {
				// Limit -1 keeps trailing empty fields, so a header ending in a tab still counts
				// that column.
				names = line.split("\t", -1);
				while ((line = reader.readLine()) != null) {
					if (!line.isEmpty()) {
						// Limit -1 keeps trailing empty cells, so a row's width follows its tabs.
						final String[] cells = line.split("\t", -1);
						// Sized to the header, so extra cells are dropped and missing ones stay
						// null.
						final String[] row = new String[names.length];
						for (int column = 0; column < row.length && column < cells.length; column++) {
							if (!cells[column].isEmpty()) {
								row[column] = cells[column];
							}
						}
						rows.add(row);
					}
				}
			}
		} catch (IOException e) {
			// The rows read before the failure are still used below.
			Logging.getInstance().process(e);
		}

		// A column is numerical unless one of its cells fails to parse.
		final Class[] classes = new Class[names.length];
		for (int column = 0; column < names.length; column++) {
			// A column with only empty cells stays Double.
			classes[column] = Double.class;
			for (final String[] row : rows) {
				// Double.parseDouble also accepts "NaN", "Infinity", "1e3" and surrounding
				// whitespace.
				if (row[column] != null && !isNumber(row[column])) {
					classes[column] = String.class;
					break;
				}
			}
		}

		final RowMajorDataModel model = new RowMajorDataModel();
		for (final String[] row : rows) {
			final Object[] values = new Object[names.length];
			for (int column = 0; column < names.length; column++) {
				if (row[column] != null && classes[column] == Double.class) {
					// Parses exactly as isNumber checked, so it cannot throw here.
					values[column] = Double.valueOf(row[column]);
				} else {
					values[column] = row[column];
				}
			}
			// All rows share the same classes and names arrays.
			model.addRowModel(new SimpleRowModel(values, classes, names));
		}
		// With no data rows, RowMajorDataModel reports no columns even though a header was read.
		return model;
	}

	private static boolean isNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
