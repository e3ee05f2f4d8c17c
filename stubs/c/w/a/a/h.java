// Stand-in for androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.
package c.w.a.a;

import android.graphics.drawable.Drawable;

/**
 * A vector drawable of the compat library. The app only tests for it with instanceof.
 */
public abstract class h extends Drawable {
}
