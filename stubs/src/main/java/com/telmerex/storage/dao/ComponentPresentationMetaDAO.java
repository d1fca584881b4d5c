/*
 * Stand-in for the content-delivery storage, which is not part of this project: the published
 * component presentations of the storage file, on a page or not.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.caching.CachedBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class ComponentPresentationMetaDAO extends CachedBaseDAO {

    public ComponentPresentationMetaDAO(Configuration storage) {
        super(storage);
    }

    /** @return the presentation of the component with that template, or null when there is none */
    public ComponentPresentationMeta findByPrimaryKey(int publicationId, int componentId, int templateId) throws StorageException {
        for (Configuration cp : find("ComponentPresentation", publicationId, "Component", componentId)) {
            if (getInt(cp, "Template", 0) == templateId) {
                return new ComponentPresentationMeta();
            }
        }
        return null;
    }

    /** @return one entry for each presentation of the component */
    public List<ComponentPresentationMeta> findByComponent(int publicationId, int componentId) throws StorageException {
        List<ComponentPresentationMeta> found = new ArrayList<ComponentPresentationMeta>();
        for (Configuration cp : find("ComponentPresentation", publicationId, "Component", componentId)) {
            found.add(new ComponentPresentationMeta());
        }
        return found;
    }
}
