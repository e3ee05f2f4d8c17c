// Stand-in for com.airbnb.lottie.LottieTask: the result of loading a composition.
package com.airbnb.lottie;

/**
 * Result of a load: the value, or the error that stopped it. The load has finished when the task
 * is made.
 */
public class LottieTask<T> {
    /** The loaded value, or null when the load failed. */
    public final T result;
    /** Why the load failed, or null. */
    public final Throwable exception;

    public LottieTask(T result, Throwable exception) {
        this.result = result;
        this.exception = exception;
    }
}
