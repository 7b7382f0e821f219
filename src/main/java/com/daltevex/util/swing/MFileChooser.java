package com.daltevex.util.swing;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser opening in the given directory.
 */
public class MFileChooser extends JFileChooser {

	public MFileChooser(File directory) {
		// A null directory opens the user's default directory.
		super(directory);
	}
}
