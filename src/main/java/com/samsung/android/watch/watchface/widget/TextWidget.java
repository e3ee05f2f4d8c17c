package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Rect;

import app.text.TextNodes;

/**
 * Draws TextNodes in its rectangle: each line aligned as set, the block centred vertically. A
 * colour set with setColor replaces the colours of the nodes. With ellipsis on, a line too wide
 * for the rectangle ends in "…".
 */
public class TextWidget extends FaceWidget {

    public enum Align {
        CENTER
    }

    private TextNodes textNodes;
    private Align align;
    private boolean ellipsis;

    public TextWidget() {
    }

    public void setAlign(Align align) {
        this.align = align;
    }

    public void setTextNodes(TextNodes textNodes) {
        this.textNodes = textNodes;
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    /**
     * Where the current text lies, in this widget's coordinates; empty without text.
     */
    public Rect getTextBounds() {
        if (textNodes == null) {
            return new Rect();
        }
        return textNodes.getBounds(width, height, align == Align.CENTER, ellipsis);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (textNodes != null) {
            textNodes.draw(canvas, width, height, align == Align.CENTER, ellipsis, colorSet, color);
        }
    }

    @Override
    public String getText() {
        return visible && textNodes != null ? textNodes.getText() : "";
    }
}
