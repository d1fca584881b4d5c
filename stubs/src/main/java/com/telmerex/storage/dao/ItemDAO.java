/*
 * Stand-in for the content-delivery storage, which is not part of this project: pages and binaries
 * of the storage file.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.storage.BinaryMeta;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.caching.CachedBaseDAO;

import java.util.List;

public class ItemDAO extends CachedBaseDAO {

    public ItemDAO(Configuration storage) {
        super(storage);
    }

    /** @return the URL of the page, or null when it is unknown */
    public String getPageURL(int publicationId, int pageId) throws StorageException {
        List<Configuration> pages = find("Page", publicationId, "Id", pageId);
        return pages.isEmpty() ? null : pages.get(0).getAttribute("Url", null);
    }

    /** @return the page's metadata, or null when it is unknown */
    public PageMeta findByPrimaryKey(int publicationId, int pageId) throws StorageException {
        return find("Page", publicationId, "Id", pageId).isEmpty() ? null : new PageMeta();
    }

    /** @return the binary's metadata, or null when it is unknown */
    public BinaryMeta findBinaryByPrimaryKey(int publicationId, int binaryId) throws StorageException {
        List<Configuration> binaries = find("Binary", publicationId, "Id", binaryId);
        return binaries.isEmpty() ? null : new BinaryMeta(binaries.get(0).getAttribute("Type", null));
    }
}
