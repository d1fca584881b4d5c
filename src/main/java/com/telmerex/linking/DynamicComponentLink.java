/*
 * Resolves links to component presentations that live outside any page. init fetches a
 * ComponentPresentationMeta DAO and a page metadata DAO for the publication. The int-based getLink
 * first confirms the presentation exists, then confirms the target page has metadata, and only
 * then asks PageLink for a link carrying the component and template as query parameters. The
 * URI-based getLink parses TCM URIs into ids and delegates, falling back to an unresolved link;
 * the getLinkAsString overloads render either result through Link.toString.
 */
package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.jni.linking.IDynamicComponentLink;
import com.telmerex.storage.ComponentPresentationMeta;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.dao.ComponentPresentationMetaDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.util.TCMURI;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicComponentLink extends AbstractLink implements IDynamicComponentLink {
    
    private static Logger log = LoggerFactory.getLogger(DynamicComponentLink.class);

    /**
     * Stays null if getDAO throws in init; getLink then logs the missing DAO and returns the
     * unresolved default link rather than failing.
     */
    ComponentPresentationMetaDAO cpMetaHome = null;
    
    ItemDAO itemDAO = null;

    public DynamicComponentLink(int publicationId) {
        super(publicationId);
        init();
    }

    public DynamicComponentLink(String publicationURI) {
        super(publicationURI);
        init();
    }
    
    /**
     * Runs after the super constructor because both DAOs are looked up per publicationId, which
     * must already be set.
     */
    private void init() {
        try {
            cpMetaHome = (ComponentPresentationMetaDAO)StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.COMPONENT_PRESENTATION_META);
            itemDAO = (ItemDAO)StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.PAGE_META);
        } catch (StorageException e) {
            log.error("Unable to retrieve ItemMeta DAO", e);
        }
    }
    
    @Override
    public Link getLink(
            int targetPageId,
            int targetComponentId,
            int targetTemplateId,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail
    ) {
        boolean cpFound = false;
        // Default result with an empty URL, so isResolved is false and toString yields the link
        // text only when showTextOnFail is true, otherwise an empty string.
        Link link = new Link(null, "", null, null, linkText, linkTagAttributes, showTextOnFail);
        // Example: component 123 with template 456 gives "Component=123&ComponentTemplate=456",
        // which goes both to PageLink and to the notification.
        String parameters="Component=" + targetComponentId + "&ComponentTemplate=" + targetTemplateId;
        ComponentPresentationMeta cpMeta;
        try {
            if (cpMetaHome == null || itemDAO == null) {
               log.error("DynamicComponentLink: There is no ComponentPresentationMeta or ItemMeta DAO available");
            }
            else if (targetTemplateId != 0) {
               cpMeta = cpMetaHome.findByPrimaryKey(publicationId, targetComponentId, targetTemplateId);
               if (cpMeta != null) {
                   cpFound = true;
               }
            }
            else {
               List<ComponentPresentationMeta> cps = cpMetaHome.findByComponent(publicationId, targetComponentId);
               if (cps != null) {
                   if (cps.size() > 0) {
                       cpFound = true;
                   }
               }
            }
            if (cpFound) {
                // The page must have metadata.
                PageMeta pageMeta = this.itemDAO.findByPrimaryKey(publicationId, targetPageId);
                // A page without metadata leaves the link unresolved even though the presentation
                // exists.
                if (pageMeta != null) {
                    link = new PageLink(publicationId).getLink(targetPageId, "", linkTagAttributes, linkText, showTextOnFail, parameters);
                }
            }
        } catch (StorageException e) {
            // On a storage failure the link keeps the unresolved default, since the assignment on
            // the PageLink line is not reached.
            log.error("DynamicComponentLink.getLink An error occurred: " + e.getMessage(), e);
        }
        // The notification fires on every outcome of this method, including failures, and receives
        // the final link.
        if(this.linking != null)
        {
            this.linking.dynamicComponentLinkNotification(publicationId, targetPageId, targetComponentId , targetTemplateId, linkTagAttributes, linkText, showTextOnFail, parameters, link);
        }
        return link;
    }

    @Override
    public Link getLink(
            String targetPageURI,
            String targetComponentURI,
            String targetTemplateURI,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail
    ) {
        // -1 marks an id whose URI had the wrong item type; any single -1 blocks delegation to the
        // int-based getLink.
        int pageId = -1;
        int componentId = -1;
        int templateId = -1;
        Link link = null;
        try {
            TCMURI itemURI = new TCMURI (targetPageURI);
            if (itemURI.getItemType() == 64)
                pageId = itemURI.getItemId();
            else
                log.error("DynamicComponentLink.getLink: sourcePageURI parameter has an incorrect item type");
            itemURI = new TCMURI (targetComponentURI);
            if (itemURI.getItemType() == 16)
                componentId = itemURI.getItemId();
            else
                log.error("DynamicComponentLink.getLink: targetComponentURI parameter has an incorrect item type");
            itemURI = new TCMURI (targetTemplateURI);
            if (itemURI.getItemType() == 32)
                templateId = itemURI.getItemId();
            else
                log.error("DynamicComponentLink.getLink: targetTemplateURI parameter has an incorrect item type");
            
            if (pageId != -1 && componentId != -1 && templateId != -1) { 
                link = this.getLink(pageId, componentId, templateId, linkTagAttributes, linkText, showTextOnFail);
            }
        } catch (ParseException e) {
            log.error("A ParseException occurred in getLink", e);
        }
        finally
        {
            // Covers both a ParseException and a wrong item type; in those cases no notification
            // is sent, because the int-based getLink was never called.
            if(link == null)
            {
                // Parse failure or an invalid item type: return an unresolved link
                link = new Link(null, "", null, null, linkText, linkTagAttributes, showTextOnFail);
            }
        }
        return link;
        
    }
    
    public String getLinkAsString(
            String  targetPageURI,
            String  targetComponentURI,
            String  targetTemplateURI,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail
    ) {
        Link link = this.getLink(targetPageURI, targetComponentURI, targetTemplateURI, linkTagAttributes, linkText, showTextOnFail);
        // link is never null here, because the finally block of the URI-based getLink fills in a
        // fallback.
        return link.toString();
    }
    
    public String getLinkAsString(
            int targetPageId,
            int targetComponentId,
            int targetTemplateId,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail
    ) {
        // Never null: the int-based getLink starts from a default link and only replaces it with a
        // PageLink result.
        Link link = this.getLink(targetPageId, targetComponentId, targetTemplateId, linkTagAttributes, linkText, showTextOnFail);
        return link.toString();
    }
}
