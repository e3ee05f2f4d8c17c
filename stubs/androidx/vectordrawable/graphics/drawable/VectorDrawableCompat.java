// Stand-in for androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Drawable;

/**
 * A vector drawable of the compat library. The app only tests for it with instanceof.
 */
public abstract class VectorDrawableCompat extends Drawable {
}
