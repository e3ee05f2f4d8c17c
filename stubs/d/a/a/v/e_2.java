// Stand-in for com.airbnb.lottie.model.KeyPath: which layers of an animation a callback applies to.
package d.a.a.v;

import java.util.Arrays;
import java.util.List;

/**
 * A path of layer names; "**" matches any depth.
 */
public class e_2 {
    public final List<String> keys;

    public e_2(String... keys) {
        this.keys = Arrays.asList(keys);
    }
}
