/*
 * Stand-in for the content-delivery storage, which is not part of this project. It answers from
 * cd_storage_conf.xml, found on the class path and read once, instead of the broker database.
 */
package com.telmerex.storage;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.storage.dao.BinaryVariantDAO;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.LinkInfoDAO;

import java.net.URL;

public final class StorageManagerFactory {

    private static final String STORAGE_FILE = "cd_storage_conf.xml";

    private static Configuration storage;

    private StorageManagerFactory() {
    }

    /**
     * @return the root element of the storage file
     * @throws StorageException when the file is missing or cannot be parsed
     */
    public static synchronized Configuration getStorageConfiguration() throws StorageException {
        if (storage == null) {
            URL url = StorageManagerFactory.class.getClassLoader().getResource(STORAGE_FILE);
            if (url == null) {
                throw new StorageException("Storage file " + STORAGE_FILE + " not found on the class path");
            }
            try {
                storage = Configuration.read(url);
            } catch (ConfigurationException e) {
                throw new StorageException(e.getMessage(), e);
            }
        }
        return storage;
    }

    /**
     * @return the DAO for the given publication and type of item
     */
    public static CachedBaseDAO getDAO(int publicationId, StorageTypeMapping mapping) throws StorageException {
        Configuration storage = getStorageConfiguration();
        switch (mapping) {
            case PAGE_META:
            case BINARY_META:
                return new ItemDAO(storage);
            case LINK_INFO:
                return new LinkInfoDAO(storage);
            case BINARY_VARIANT:
                return new BinaryVariantDAO(storage);
            case COMPONENT_PRESENTATION_META:
                return new ComponentPresentationMetaDAO(storage);
            default:
                throw new StorageException("No DAO for storage type " + mapping);
        }
    }
}
