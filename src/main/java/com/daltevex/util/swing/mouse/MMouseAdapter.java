package com.daltevex.util.swing.mouse;

import java.awt.event.MouseAdapter;

/**
 * Base of the library's mouse listeners: mouse, motion and wheel events in one adapter.
 */
public abstract class MMouseAdapter extends MouseAdapter {
}
