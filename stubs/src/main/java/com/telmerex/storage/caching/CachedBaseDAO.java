/*
 * Stand-in for the content-delivery storage, which is not part of this project: the base of its
 * DAOs. They are all cached DAOs, so the link classes cache as the ObjectCache setting says.
 */
package com.telmerex.storage.caching;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

public abstract class CachedBaseDAO {

    protected final Configuration storage;

    protected CachedBaseDAO(Configuration storage) {
        this.storage = storage;
    }

    /**
     * @return the storage file's elements of that name in the publication whose attribute has the
     *         value, in file order
     */
    protected List<Configuration> find(String name, int publicationId, String attribute, int value) throws StorageException {
        List<Configuration> found = new ArrayList<Configuration>();
        for (Configuration item : storage.getChildren()) {
            if (name.equals(item.getName()) && getInt(item, "Publication", -1) == publicationId
                    && getInt(item, attribute, -1) == value) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * @throws StorageException when the attribute is there but is not a number
     */
    protected int getInt(Configuration item, String attribute, int defaultValue) throws StorageException {
        try {
            return item.getAttributeAsInt(attribute, defaultValue);
        } catch (ConfigurationException e) {
            throw new StorageException("Broken storage file: " + e.getMessage(), e);
        }
    }
}
