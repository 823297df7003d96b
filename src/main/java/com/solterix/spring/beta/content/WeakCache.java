/*
 * Holds a static weakly keyed map that reset replaces with an empty one.
 */
package com.solterix.spring.beta.content;

import java.util.WeakHashMap;

public class WeakCache {
    private static WeakHashMap<Object, Object> cache;

    static void reset() {
        WeakCache.cache = new WeakHashMap<>();
    }
}
