// Stand-in for com.airbnb.lottie.model.KeyPath: which layers of an animation a callback applies to.
package com.airbnb.lottie.model;

import java.util.Arrays;
import java.util.List;

/**
 * A path of layer names; "**" matches any depth.
 */
public class KeyPath {
    public final List<String> keys;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }
}
