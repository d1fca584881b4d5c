/*
 * Stand-in for the object cache, which is not part of this project: builds cache keys.
 */
package com.telmerex.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public final class KeyGenerator {

    private KeyGenerator() {
    }

    /**
     * @return a key equal to every key made of equal parts, nulls included
     */
    public static Serializable createKey(Object... parts) {
        return new ArrayList<Object>(Arrays.asList(parts));
    }
}
