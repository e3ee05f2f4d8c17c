package app.text;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.util.ShadowColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Styled text for a TextWidget: lines of nodes, each node a piece of text with its own font,
 * size and colour, an inline image (BitmapNode) or a blank gap. Built with TextNodesBuilder.
 */
public class TextNodes {

    /**
     * One node; exactly one of text, image or gap is used.
     */
    static class Node {
        String text;
        Typeface typeface;
        int size;
        int color;
        BitmapNode image;
        int gap;

        float measure(Paint paint) {
            if (text != null) {
                apply(paint, color);
                return paint.measureText(text);
            }
            return image != null ? image.width : gap;
        }

        void apply(Paint paint, int color) {
            paint.setTypeface(typeface);
            paint.setTextSize(size);
            paint.setColor(color);
        }
    }

    /**
     * A line as laid out for one box: its nodes (the last text possibly shortened), its width and
     * the space it takes above and below its baseline.
     */
    static class Line {
        final List<Node> nodes = new ArrayList<>();
        float width, above, below;
    }

    final List<List<Node>> lines;

    TextNodes(List<List<Node>> lines) {
        this.lines = lines;
    }

    /**
     * The plain text, lines separated by newlines; images and gaps leave no trace.
     */
    public String getText() {
        StringBuilder builder = new StringBuilder();
        for (List<Node> line : lines) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            for (Node node : line) {
                if (node.text != null) {
                    builder.append(node.text);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return getText();
    }

    /**
     * The rectangle the text takes in a box of the given size: lines centred horizontally when
     * center is set (else at the left), the whole block centred vertically.
     */
    public Rect getBounds(int boxWidth, int boxHeight, boolean center, boolean ellipsis) {
        List<Line> layout = layout(boxWidth, ellipsis);
        float width = 0;
        for (Line line : layout) {
            width = Math.max(width, line.width);
        }
        float left = center ? (boxWidth - width) / 2 : 0;
        float top = (boxHeight - height(layout)) / 2;
        return new Rect(Math.round(left), Math.round(top), Math.round(left + width),
                Math.round(top + height(layout)));
    }

    /**
     * Draws the text as getBounds places it. A colour overrides every text node's own colour
     * when colorOverride is set.
     */
    public void draw(Canvas canvas, int boxWidth, int boxHeight, boolean center, boolean ellipsis,
                     boolean colorOverride, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        List<Line> layout = layout(boxWidth, ellipsis);
        float y = (boxHeight - height(layout)) / 2;
        for (Line line : layout) {
            float baseline = y + line.above;
            float x = center ? (boxWidth - line.width) / 2 : 0;
            for (Node node : line.nodes) {
                if (node.text != null) {
                    node.apply(paint, colorOverride ? color : node.color);
                    canvas.drawText(node.text, x, baseline, paint);
                } else if (node.image != null && node.image.bitmap != null) {
                    float top = baseline - node.image.offset;
                    canvas.drawBitmap(node.image.bitmap, null,
                            new RectF(x, top, x + node.image.width, top + node.image.height), paint);
                }
                x += node.measure(paint);
            }
            y += line.above + line.below;
        }
    }

    /**
     * Line heights come from the fonts of the line's text; a line with no text takes its images'
     * extent. With ellipsis, a line wider than the box loses characters from its last text node
     * until it fits with a trailing "…".
     */
    List<Line> layout(int boxWidth, boolean ellipsis) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        List<Line> result = new ArrayList<>();
        for (List<Node> nodes : lines) {
            Line line = new Line();
            line.nodes.addAll(nodes);
            if (ellipsis && width(line.nodes, paint) > boxWidth) {
                shorten(line.nodes, boxWidth, paint);
            }
            line.width = width(line.nodes, paint);
            float imageAbove = 0, imageBelow = 0;
            boolean hasText = false;
            for (Node node : line.nodes) {
                if (node.text != null) {
                    node.apply(paint, node.color);
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    line.above = Math.max(line.above, -metrics.ascent);
                    line.below = Math.max(line.below, metrics.descent);
                    hasText = true;
                } else if (node.image != null) {
                    imageAbove = Math.max(imageAbove, node.image.offset);
                    imageBelow = Math.max(imageBelow, node.image.height - node.image.offset);
                }
            }
            if (!hasText) {
                line.above = imageAbove;
                line.below = imageBelow;
            }
            result.add(line);
        }
        return result;
    }

    private static float height(List<Line> layout) {
        float height = 0;
        for (Line line : layout) {
            height += line.above + line.below;
        }
        return height;
    }

    private static float width(List<Node> nodes, Paint paint) {
        float width = 0;
        for (Node node : nodes) {
            width += node.measure(paint);
        }
        return width;
    }

    private static void shorten(List<Node> nodes, int boxWidth, Paint paint) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Node node = nodes.get(i);
            if (node.text == null) {
                continue;
            }
            Node cut = copyStyle(node);
            String text = node.text;
            nodes.set(i, cut);
            while (true) {
                cut.text = text + "\u2026";
                if (text.isEmpty() || width(nodes, paint) <= boxWidth) {
                    return;
                }
                text = text.substring(0, text.length() - 1);
            }
        }
    }

    private static Node copyStyle(Node node) {
        Node copy = new Node();
        copy.typeface = node.typeface;
        copy.size = node.size;
        copy.color = node.color;
        return copy;
    }

    /**
     * Collects nodes in calls made in this order: font, colour, text or images, endSpan (the run
     * of nodes is complete), end (the line is complete), build. build closes whatever is still
     * open.
     */
    public static class TextNodesBuilder {
        private final List<List<Node>> lines = new ArrayList<>();
        private List<Node> line = new ArrayList<>();
        private List<Node> span = new ArrayList<>();
        private Typeface typeface = Typeface.DEFAULT;
        private int size;
        private int color = 0xFF000000;

        public TextNodesBuilder() {
        }

        /**
         * A family with a font resource of that name ("sec_bold", or "sec-bold") uses it; any
         * other goes to the system by name, bold when the name says so.
         */
        public void setFont(String family, int size) {
            this.typeface = findFont(family);
            this.size = size;
        }

        public void setFont(Typeface typeface, int size) {
            this.typeface = typeface;
            this.size = size;
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Takes "#RRGGBB" followed by the opacity in percent, e.g. "#FAFAFA100%".
         */
        public void setColor(String color) {
            this.color = ShadowColors.parse(color);
        }

        public void setText(String text) {
            Node node = styled();
            node.text = text;
            span.add(node);
        }

        public void setDrawable(BitmapNode image) {
            Node node = new Node();
            node.image = image;
            span.add(node);
        }

        /**
         * Adds a blank gap of the given width in pixels.
         */
        public void setSize(int width) {
            Node node = new Node();
            node.gap = width;
            span.add(node);
        }

        /**
         * Adds one space in the current font.
         */
        public void addSpace() {
            setText(" ");
        }

        public void endSpan() {
            line.addAll(span);
            span = new ArrayList<>();
        }

        public void end() {
            endSpan();
            lines.add(line);
            line = new ArrayList<>();
        }

        public TextNodes build() {
            if (!span.isEmpty() || !line.isEmpty()) {
                end();
            }
            return new TextNodes(new ArrayList<>(lines));
        }

        private Node styled() {
            Node node = new Node();
            node.typeface = typeface;
            node.size = size;
            node.color = color;
            return node;
        }

        private static Typeface findFont(String family) {
            Context context = ActivityThread.currentApplication();
            if (context != null) {
                String name = family.toLowerCase(Locale.ROOT).replace('-', '_');
                int id = context.getResources().getIdentifier(name, "font", context.getPackageName());
                if (id != 0) {
                    return context.getResources().getFont(id);
                }
            }
            boolean bold = family.toLowerCase(Locale.ROOT).contains("bold");
            return Typeface.create(family, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
