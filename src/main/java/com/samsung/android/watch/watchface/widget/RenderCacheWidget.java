package com.samsung.android.watch.watchface.widget;

/**
 * A named group of widgets placed with setPosition and setSize. Its children draw as they would
 * in any container; the name tells groups apart in logs.
 */
public class RenderCacheWidget extends FaceWidget {
    private final String name;

    public RenderCacheWidget(String name) {
        this.name = name;
    }

    public void setPosition(int x, int y) {
        setGeometry(x, y, width, height);
    }

    public void setSize(int width, int height) {
        setGeometry(x, y, width, height);
    }

    @Override
    public String toString() {
        return "RenderCacheWidget[" + name + "]";
    }
}
