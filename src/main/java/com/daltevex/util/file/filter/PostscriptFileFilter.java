/*
 * A Swing file-chooser filter: accept decides what the dialog lists, and getDescription names the
 * choice.
 */
package com.daltevex.util.file.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and PostScript (.ps) files.
 */
public class PostscriptFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		// Lowercasing lets "MAP.PS" match too.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".ps");
	}

	@Override
	public String getDescription() {
		return "PostScript files (*.ps)";
	}
}
