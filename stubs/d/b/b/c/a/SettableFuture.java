// Stand-in for com.google.common.util.concurrent.SettableFuture: a k whose result is set by hand.
package d.b.b.c.a;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed by set or cancel; the first of these wins.
 */
public class SettableFuture<V> implements k<V> {
    private final CountDownLatch done = new CountDownLatch(1);
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private V value;
    private boolean cancelled;

    /** Completes with the value; false when already complete. */
    public boolean set(V value) {
        return complete(value, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, true);
    }

    private boolean complete(V value, boolean cancelled) {
        ArrayList<Runnable> toRun;
        synchronized (this) {
            if (isDone()) {
                return false;
            }
            this.value = value;
            this.cancelled = cancelled;
            done.countDown();
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!isDone()) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private synchronized V result() {
        if (cancelled) {
            throw new CancellationException();
        }
        return value;
    }
}
