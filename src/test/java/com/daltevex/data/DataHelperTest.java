/*
 * Tests DataHelper.loadTxt on a tab-separated file written into a temporary folder, checking the
 * row count, the column lookup by name, the inferred column types and which cells are available.
 */
package com.daltevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Rule: numeric columns hold Double, columns with text String; empty and missing cells are not available. */
	@Test
	public void columnTypesAndEmptyCells() throws Exception {
		File file = folder.newFile("t.txt");
		// A header and three rows: row b has an empty pop cell, row c has no code cell at all, and
		// "7" sits beside "x", so the code column stays String.
		Files.write(file.toPath(), "name\tpop\tcode\na\t1.5\t7\nb\t\tx\nc\t-2\n".getBytes("UTF-8"));
		DataModel model = DataHelper.loadTxt(file);
		assertEquals(3, model.getRowCount());
		assertEquals(2, model.getColumnIndex("code"));
		assertEquals(String.class, model.getColumnClass(0));
		assertEquals(Double.class, model.getColumnClass(1));
		assertEquals(String.class, model.getColumnClass(2));
		assertEquals(1.5, model.getValueAt(0, 1));
		assertEquals(-2.0, model.getValueAt(2, 1));
		assertEquals("7", model.getValueAt(0, 2));
		assertFalse(model.isAvailable(1, 1));
		assertFalse(model.isAvailable(2, 2));
	}
}
