/*
 * JLabel that, in Clip rendering, draws its whole text without shortening it, aligned as set and
 * cut at the component's edges; otherwise it paints as a plain JLabel.
 */
package com.daltevex.geo.view;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * JLabel with a choice of how its text is fitted and drawn.
 */
public class EnhancedJLabel extends JLabel {

    public enum Rendering {
        /**
         * The whole text, aligned as set and cut at the label's edges instead of shortened.
         */
        Clip
    }

    public enum Effect {
        /**
         * The text as it is.
         */
        Plain
    }

    /**
     * Null until set, so the label paints as a JLabel by default.
     */
    private Rendering rendering;
    private Effect effect = Effect.Plain;

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
        repaint();
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Only Clip rendering with text takes the custom path; an icon is not drawn there.
        if (rendering != Rendering.Clip || getText() == null) {
            super.paintComponent(g);
            return;
        }
        // The background is filled here because super.paintComponent is not called on this path.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setFont(getFont());
        FontMetrics metrics = g.getFontMetrics();
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        // Example: an inner width of 100 and a text width of 140, centred, gives x = insets.left -
        // 20, so the text overflows both sides by 20 and is cut.
        int textWidth = metrics.stringWidth(getText());

        int x = insets.left;
        if (getHorizontalAlignment() == CENTER) {
            x += (width - textWidth) / 2;
        } else if (getHorizontalAlignment() == RIGHT || getHorizontalAlignment() == TRAILING) {
            x += width - textWidth;
        }
        // The baseline sits one ascent below the top inset, so the top of the text lines up with
        // the inset.
        int y = insets.top + metrics.getAscent();
        if (getVerticalAlignment() == CENTER) {
            y += (height - metrics.getHeight()) / 2;
        } else if (getVerticalAlignment() == BOTTOM) {
            y += height - metrics.getHeight();
        }

        // A copy keeps the clip and colour from leaking into g; disposing it frees the copy.
        Graphics clipped = g.create();
        clipped.clipRect(0, 0, getWidth(), getHeight());
        clipped.setColor(getForeground());
        clipped.drawString(getText(), x, y);
        clipped.dispose();
    }
}
