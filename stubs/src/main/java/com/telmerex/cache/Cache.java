/*
 * Stand-in for the object cache, which is not part of this project: one named cache, held in
 * memory for the life of the process.
 */
package com.telmerex.cache;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {

    private final Map<Serializable, Object> entries = new ConcurrentHashMap<Serializable, Object>();

    /** @return the cached value, or null on a miss */
    public Object get(Serializable key) {
        return entries.get(key);
    }

    public void put(Serializable key, Object value) {
        entries.put(key, value);
    }

    /**
     * The entry under key hangs on the item of that type under dependencyKey. The storage file is
     * read once and never changes while the process runs, so no item changes and no entry is ever
     * dropped: there is nothing to record.
     */
    public void addDependency(Serializable key, String type, Serializable dependencyKey) {
    }
}
