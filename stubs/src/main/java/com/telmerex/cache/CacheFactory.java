/*
 * Stand-in for the object cache, which is not part of this project. It is enabled by the
 * ObjectCache element of the storage file, cd_storage_conf.xml.
 */
package com.telmerex.cache;

import com.telmerex.broker.StorageException;
import com.telmerex.storage.StorageManagerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheFactory {

    private static final CacheFactory INSTANCE = new CacheFactory();

    private final Map<String, Cache> caches = new ConcurrentHashMap<String, Cache>();

    private CacheFactory() {
    }

    public static CacheFactory getInstance() {
        return INSTANCE;
    }

    /** @return the Enabled attribute of ObjectCache in the storage file; false when it cannot be read */
    public boolean isEnabled() {
        try {
            return Boolean.parseBoolean(StorageManagerFactory.getStorageConfiguration()
                    .getChild("ObjectCache").getAttribute("Enabled", "false"));
        } catch (StorageException e) {
            return false;
        }
    }

    /** @return the cache of that name, one for each name */
    public Cache getCache(String name) {
        return caches.computeIfAbsent(name, cacheName -> new Cache());
    }
}
