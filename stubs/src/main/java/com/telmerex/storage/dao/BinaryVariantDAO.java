/*
 * Stand-in for the content-delivery storage, which is not part of this project: the Variant
 * elements of the storage file's binaries.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.caching.CachedBaseDAO;

public class BinaryVariantDAO extends CachedBaseDAO {

    public BinaryVariantDAO(Configuration storage) {
        super(storage);
    }

    /**
     * @param variantId the variant's Id; null or empty is the variant without one
     * @return the variant, or null when there is none
     */
    public BinaryVariant findByPrimaryKey(int publicationId, int binaryId, String variantId) throws StorageException {
        String id = variantId == null ? "" : variantId;
        for (Configuration binary : find("Binary", publicationId, "Id", binaryId)) {
            for (Configuration variant : binary.getChildren()) {
                if (id.equals(variant.getAttribute("Id", ""))) {
                    return new BinaryVariant(variant.getAttribute("Url", null),
                            Boolean.parseBoolean(binary.getAttribute("Component", "false")));
                }
            }
        }
        return null;
    }
}
