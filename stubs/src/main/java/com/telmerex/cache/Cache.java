/*
 * Stand-in for the object cache, which is not part of this project: one named cache, held in
 * memory for the life of the process.
 */
package com.telmerex.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private final Map<Serializable, Object> entries = new ConcurrentHashMap<Serializable, Object>();

    /** For each item, by type and key, the keys of the entries that hang on it. */
    private final Map<Serializable, Set<Serializable>> dependencies = new ConcurrentHashMap<Serializable, Set<Serializable>>();

    /** @return the cached value, or null on a miss */
    public Object get(Serializable key) {
        return entries.get(key);
    }

    public void put(Serializable key, Object value) {
        entries.put(key, value);
    }

    /**
     * Records that the entry under key hangs on the item of that type under dependencyKey.
     */
    public void addDependency(Serializable key, String type, Serializable dependencyKey) {
        dependencies.computeIfAbsent(KeyGenerator.createKey(type, dependencyKey), item -> ConcurrentHashMap.newKeySet())
                .add(key);
    }
}
