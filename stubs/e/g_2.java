// Stand-in for kotlin.Pair: two values.
package e;

/**
 * A pair of values.
 */
public class g_2<A, B> {
    public final A first;
    public final B second;

    public g_2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
