package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.samsung.android.watch.watchface.widget.FaceWidget;

import java.util.ArrayList;

/**
 * A ring gauge driven like an animation: a composition task (Lottie stand-ins), a running state,
 * a progress 0..1 and an end frame. Playback is not timed: a running gauge shows its end frame,
 * a stopped one its progress up to the end frame. The ring is drawn from twelve o'clock,
 * clockwise, at the composition's inset from the frame, in white passed through the colour filter
 * a value callback supplies; a composition that failed to load draws nothing.
 */
public class AnimatedGauge extends FaceWidget {
    /**
     * Frames in the stand-in composition: an end frame of FRAMES fills the ring.
     */
    public static final int FRAMES = 300;

    private final ArrayList<ResourceReadyListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleLottieValueCallback<?> colorCallback;
    private LottieTask<LottieComposition> compositionTask;
    private boolean running;
    private float progress;
    private int maxFrame;

    /**
     * looping is kept for callers; without timed playback it changes nothing.
     */
    public AnimatedGauge(Context context, boolean looping) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
    }

    public void addResourceReadyListener(ResourceReadyListener listener) {
        listeners.add(listener);
    }

    /**
     * The stand-in task holds its composition at once, so the listeners hear it is ready now.
     */
    public void setCompositionTask(LottieTask<LottieComposition> task) {
        this.compositionTask = task;
        for (ResourceReadyListener listener : new ArrayList<>(listeners)) {
            listener.onResourceReady(this);
        }
    }

    /**
     * Only colour filters are drawn; the callback is asked for one at every draw.
     */
    public <T> void addValueCallback(KeyPath keyPath, T property, SimpleLottieValueCallback<T> callback) {
        if (property == LottieProperty.COLOR_FILTER) {
            colorCallback = callback;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void cancelAnimation() {
        running = false;
    }

    public void setMaxFrame(int frame) {
        this.maxFrame = frame;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (compositionTask == null || compositionTask.result == null) {
            return;
        }
        float shown = Math.min((float) maxFrame / FRAMES, running ? 1f : progress);
        if (shown <= 0f) {
            return;
        }
        paint.setColorFilter(colorCallback != null ? (ColorFilter) colorCallback.getValue(null) : null);
        float stroke = Math.min(width, height) / 10f;
        paint.setStrokeWidth(stroke);
        float radius = Math.min(width, height) / 2f - compositionTask.result.inset - stroke / 2;
        RectF oval = new RectF(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        canvas.drawArc(oval, -90f, 360f * shown, false, paint);
    }
}
