/*
 * Builds a FaceWidget root holding a colour fill, a tinted image, a hidden fill and a text widget,
 * draws it once onto a 120x120 bitmap and samples its pixels. The checks show that child geometry
 * is relative to the root's origin, that an invisible child is not drawn, and that the text
 * widget's bounds are relative to its own box.
 */
package com.samsung.android.watch.watchface.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.text.TextNodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTreeTest {

    @Test
    public void treeDrawsEachWidgetWhereItsGeometrySays() {
        FaceWidget root = new FaceWidget();
        root.setGeometry(10, 10, 100, 100);
        FillColorWidget fill = new FillColorWidget();
        fill.setGeometry(0, 0, 40, 40);
        fill.setColor(Color.RED);
        root.add(fill);
        ImageWidget image = new ImageWidget();
        image.setGeometry(50, 0, 40, 40);
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        image.setImage(white);
        image.setColor(Color.GREEN);
        root.add(image);
        FillColorWidget hidden = new FillColorWidget();
        hidden.setGeometry(0, 50, 40, 40);
        hidden.setColor(Color.RED);
        // This fill has the same colour as the first, so only its visibility decides whether red
        // shows at (30,80).
        hidden.setVisible(false);
        root.add(hidden);
        TextWidget text = new TextWidget();
        text.setGeometry(50, 50, 50, 50);
        text.setAlign(TextWidget.Align.CENTER);
        TextNodes.TextNodesBuilder builder = new TextNodes.TextNodesBuilder();
        builder.setFont("sec-medium", 40);
        builder.setColor("#0000FF100%");
        builder.setText("88");
        builder.endSpan();
        builder.end();
        text.setTextNodes(builder.build());
        root.add(text);

        Bitmap face = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(face));

        // Root origin 10 plus fill 0..40 covers 10..50 on screen, so (30,30) is red.
        assertEquals(Color.RED, face.getPixel(30, 30));
        // Root 10 plus image x 50 gives 60..100; the white bitmap tinted by setColor reads back as
        // pure green at (80,30).
        assertEquals(Color.GREEN, face.getPixel(80, 30));
        // The hidden fill would cover (30,80); the pixel stays transparent.
        assertEquals(0, face.getPixel(30, 80));
        // (5,5) lies outside the root's box, and the root paints no background there.
        assertEquals(0, face.getPixel(5, 5));
        Rect bounds = text.getTextBounds();
        // The text must have measurable width that still fits inside its 50 px box.
        assertTrue(bounds.width() > 10 && bounds.width() <= 50);
        int blue = 0;
        // The text box starts at root 10 plus 50 = 60, so its bounds are shifted by 60 to reach
        // screen pixels.
        for (int x = 60 + bounds.left; x < 60 + bounds.right; x++) {
            for (int y = 60 + bounds.top; y < 60 + bounds.bottom; y++) {
                blue += face.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        // More than 20 blue pixels inside the bounds show the glyphs were drawn in the span's
        // colour.
        assertTrue(blue > 20);
        // Asked for its text, the root returns the text widget's string.
        assertEquals("88", root.getText());
    }
}
