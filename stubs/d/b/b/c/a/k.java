// Stand-in for com.google.common.util.concurrent.ListenableFuture.
package d.b.b.c.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A future that runs listeners when it completes.
 */
public interface k<V> extends Future<V> {
    /** Runs the listener on the executor once the future is done (at once if it already is). */
    void a(Runnable listener, Executor executor);
}
