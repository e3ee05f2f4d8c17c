package watchface.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import app.data.PreviewTimeModel;
import app.data.TimeDataSource;

/**
 * Sweeps the hands from twelve o'clock to the time shown (live or preview) when the face comes
 * into view, then hands over to the live time with onTimeRefresh().
 */
public class HandAnimator {
    private static final long DURATION_MS = 600;

    /**
     * Angles are in hand units: hours for the hour hand, minutes and seconds for the others.
     */
    public interface TimeListener {
        void onHourChanged(float angle);

        void onMinuteChanged(float angle);

        void onSecondChanged(float angle);

        void onTimeRefresh();
    }

    private TimeListener listener;
    private ValueAnimator animator;

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    /** Starts a sweep to the current time of time, or of preview when isPreview is set. */
    public void start(TimeDataSource time, PreviewTimeModel preview, boolean isPreview) {
        stop();
        final float hour = isPreview ? preview.getHourAngle() : time.getHourAngle();
        final float minute = isPreview ? preview.getMinuteAngle() : time.getMinuteAngle();
        final float second = isPreview ? preview.getSecondAngle() : time.getSecondAngle();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onHourChanged(hour * fraction);
                    listener.onMinuteChanged(minute * fraction);
                    listener.onSecondChanged(second * fraction);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!cancelled && listener != null) {
                    listener.onTimeRefresh();
                }
            }
        });
        animator.start();
    }

    /** Stops a running sweep where it is, without the final refresh. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null;
    }
}
