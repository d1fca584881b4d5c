/*
 * Stand-in for the content-delivery storage, which is not part of this project: where components
 * are presented on pages, from the ComponentPresentation elements of the storage file.
 */
package com.telmerex.storage.dao;

import com.telmerex.broker.StorageException;
import com.telmerex.configuration.Configuration;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.caching.CachedBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class LinkInfoDAO extends CachedBaseDAO {

    public LinkInfoDAO(Configuration storage) {
        super(storage);
    }

    /**
     * @return one LinkInfo for each presentation of the component on a page, in file order
     */
    public List<LinkInfo> findByComponent(int publicationId, int componentId) throws StorageException {
        ItemDAO pages = new ItemDAO(storage);
        List<LinkInfo> linkInfos = new ArrayList<LinkInfo>();
        for (Configuration cp : find("ComponentPresentation", publicationId, "Component", componentId)) {
            int pageId = getInt(cp, "Page", -1);
            if (pageId != -1) {
                linkInfos.add(new LinkInfo(pageId, pages.getPageURL(publicationId, pageId), getInt(cp, "Template", 0),
                        getInt(cp, "Priority", 0), getInt(cp, "Position", 0)));
            }
        }
        return linkInfos;
    }
}
