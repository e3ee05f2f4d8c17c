package com.samsung.android.watch.watchface.widget;

import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A node of a face's widget tree. Its geometry is relative to its parent; drawing a widget draws
 * its own content and then its children in the order they were added, all shifted to its
 * position. An invisible widget draws nothing, children included.
 */
public class FaceWidget {

    public interface ResourceReadyListener {
        void onResourceReady(FaceWidget widget);
    }

    private static int nextId = 1;

    private final int id = nextId++;
    protected int x, y, width, height;
    protected boolean visible = true;
    /**
     * Fill colour, image tint or text colour, depending on the widget; unset until setColor.
     */
    protected int color;
    protected boolean colorSet;
    private final ArrayList<FaceWidget> children = new ArrayList<>();

    public void setGeometry(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void add(FaceWidget child) {
        children.add(child);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color = color;
        this.colorSet = true;
    }

    public int getId() {
        return id;
    }

    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        canvas.save();
        canvas.translate(x, y);
        drawContent(canvas);
        for (FaceWidget child : children) {
            child.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Draws this widget's own content in its own coordinates (0,0 to width,height). A plain
     * FaceWidget is only a container.
     */
    protected void drawContent(Canvas canvas) {
    }

    /**
     * The text this widget and its visible children show, in drawing order, separated by spaces;
     * empty when nothing shows text.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        if (visible) {
            for (FaceWidget child : children) {
                String childText = child.getText();
                if (!childText.isEmpty()) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(childText);
                }
            }
        }
        return text.toString();
    }
}
