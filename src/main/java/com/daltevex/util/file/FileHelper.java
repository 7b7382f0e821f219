package com.daltevex.util.file;

import java.io.File;

public class FileHelper {

	/**
	 * The file's name without its last extension: "regions.shp" gives "regions".
	 */
	public static String removeSuffix(File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot whole: ".profile" stays ".profile".
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
