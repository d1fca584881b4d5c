package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.configuration.ConfigurationHelper;
import com.telmerex.configuration.ConfigurationItem;
import com.telmerex.jni.linking.IComponentLink;
import com.telmerex.storage.LinkInfo;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.storage.dao.LinkInfoDAO;
import com.telmerex.util.FileUtils;
import com.telmerex.util.TCMURI;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves a link to a component by choosing one of the pages the component is published on. It
 * prefers the page closest to the source page and can cache the result per publication.
 */
public class ComponentLink extends AbstractLink implements IComponentLink {

    private static Logger log = LoggerFactory.getLogger(ComponentLink.class);

    LinkInfoDAO linkInfoDAO = null;

    ItemDAO itemDAO = null;

    private Cache componentLinkCache = null;
    
    private boolean cacheEnabled = false;
    
    /** the path delimiter: / */
    private static final String PATH_DELIMITER = "/";

    /**
     * Cost of each target directory beyond the shared part. It is kept far below HIGHER_DIR_SCORE,
     * so going into subdirectories is preferred over going up.
     */
    private static int SUBDIR_SCORE = 1;

    private static int HIGHER_DIR_SCORE = 100;

    /**
     * Per publication: whether the component link parameters are added to the link,
     * as configured by the "add component link info" setting.
     */
    private static Map<Integer, Boolean> addComponentLinkInfos = new ConcurrentHashMap<Integer, Boolean>();

    
    public ComponentLink(int publicationId) {
        super(publicationId);
        
        // Any failure in init, including unchecked ones, is logged and swallowed so the object is
        // still built. DAOs not set before the failure stay null, and getLinkInfo then returns an
        // empty list.
        try
        {
        	init();
        }
        catch(Throwable t)
        {
        	log.error("Error while constructing linking: " + t.getMessage(), t);
        }
    }
    
    public ComponentLink(String publicationURI) {
        // The id is filled in from the URI below. If the URI is not of item type 1, the id stays 0
        // and init still runs for publication 0. If the URI cannot be parsed, init is skipped and
        // no DAO or cache is set.
        super(0);
        try {
            TCMURI itemURI = new TCMURI (publicationURI);
            if (itemURI.getItemType() == 1)
                publicationId = itemURI.getItemId();
            else {
                log.error("ComponentLink: publicationURI parameter has an incorrect item type");
                errorList.setError("ComponentLink: publicationURI parameter has an incorrect item type");
            }
            init();
        }
        catch (ParseException e) {
            log.error("Could not find LinkInfo binding", e);
            errorList.setError("Could not parse publication URI in ComponentLink constructor", e);
        }
    }

    /**
     * Initializes the component link DAO's and cache.
     */
    private void init()
    {
        try {
            linkInfoDAO = (LinkInfoDAO)StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.LINK_INFO);
            itemDAO = (ItemDAO)StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.PAGE_META);
            // The setting is read only the first time a publication is seen in this process and is
            // never refreshed afterwards. It stays absent when a DAO lookup throws first, since
            // the put comes after both lookups.
            if (! addComponentLinkInfos.containsKey(publicationId)) {
                boolean addComponentLinkInfo = 
                    ConfigurationHelper.getBooleanValue(Linking.getInstance().getConfiguration(publicationId), ConfigurationItem.LINKING_ADD_COMPONENT_LINK_INFO, false);
                addComponentLinkInfos.put(publicationId, addComponentLinkInfo);
            }
        } catch (StorageException e) {
            log.error("Unable to retrieve ItemMeta DAO", e);
        }
        
        CacheFactory objectCache = CacheFactory.getInstance();
        if (objectCache.isEnabled())
        {
            // Cached links register dependencies on the LinkInfo and PageMeta cache entries (see
            // getLink). So caching is switched on only when both DAOs go through the object cache.
            if (!(linkInfoDAO instanceof CachedBaseDAO) || !(itemDAO instanceof CachedBaseDAO))
            {
                log.warn("Object cache is enabled but LinkInfo or PageMeta Home objects arent in the CacheBindings, ComponentLink caching will not be enabled");
            }
            else
            {
                componentLinkCache = objectCache.getCache("com.telmerex.linking.ComponentLink");
                cacheEnabled = true;
            }
        }
    }
            
    public String getLinkAsString(
            int sourcePageId,
            int targetComponentId,
            int excludeTemplateId,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail
    ) {
        return getLinkAsString(sourcePageId, targetComponentId, excludeTemplateId, linkTagAttributes, linkText, showTextOnFail, false);
    }

    public String getLinkAsString(
            int sourcePageId,
            int targetComponentId,
            int excludeTemplateId,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail,
            boolean showAnchor
    ) {
        Link link = this.getLink(sourcePageId, targetComponentId, excludeTemplateId, linkTagAttributes, linkText, showTextOnFail, showAnchor);
        if(link != null)
        {
            return link.toString();
        }
        else
        {
            return "";
        }
    }

    public String getLinkAsString(
            String  sourcePageURI,
            String  targetComponentURI,
            String  excludeTemplateURI,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail,
            boolean showAnchor
    ) {
        Link link = this.getLink(sourcePageURI, targetComponentURI, excludeTemplateURI, linkTagAttributes, linkText, showTextOnFail, showAnchor);
        if(link != null)
        {
            return link.toString();
        }
        else
        {
            return "";
        }
    }
    
    public String getLinkAsString(
            String  pageURI,
            String  componentURI,
            String  templateURI,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail
    ) {
        return getLinkAsString(pageURI, componentURI, templateURI, linkTagAttributes, linkText, showTextOnFail, false);
    }

    @Override
    public Link getLink(
            String  sourcePageURI,
            String  targetComponentURI,
            String  excludeTemplateURI,
            String  linkTagAttributes,
            String  linkText,
            boolean showTextOnFail,
            boolean showAnchor
    ) {
        try {
            TCMURI parsedSourcePageURI = new TCMURI(sourcePageURI);
            TCMURI parsedTargetComponentURI = new TCMURI(targetComponentURI);
            TCMURI parsedExcludeTemplateURI = new TCMURI(excludeTemplateURI);
            // Each URI must carry the expected item type (64, 16, 32) or its id becomes -1. The
            // null URI check runs afterwards and overrides that, so a null URI for any argument
            // becomes 0.
            int pageId = parsedSourcePageURI.getItemType() == 64 ? parsedSourcePageURI.getItemId() : -1;
            int componentId = parsedTargetComponentURI.getItemType() == 16 ? parsedTargetComponentURI.getItemId() : -1;
            int templateId =  parsedExcludeTemplateURI.getItemType() == 32 ? parsedExcludeTemplateURI.getItemId() : -1;
            
            pageId = parsedSourcePageURI.equals(TCMURI.NULL_URI) ? 0 : pageId;
            componentId = parsedTargetComponentURI.equals(TCMURI.NULL_URI) ? 0 : componentId;
            templateId = parsedExcludeTemplateURI.equals(TCMURI.NULL_URI) ? 0 : templateId;

            // Any -1 gives up and returns an unresolved link whose target is the raw component URI
            // string.
            if (pageId != -1 && componentId != -1 && templateId != -1) { 
                return this.getLink(pageId, componentId, templateId, linkTagAttributes, linkText, showTextOnFail, showAnchor);
            }
        } catch (ParseException e) {
            log.error("A ParseException occurred in getLink method: " + e.getMessage());
        }
        // Parse failure or an invalid item type: return an unresolved link
        return new Link(null, null, null, targetComponentURI, linkText, linkTagAttributes, showTextOnFail);
    }
    
    /**
     * Creates a link to the specified component from any page, without
     * excluding a template.
     * 
     * @param  targetComponentId         TCM ID of qualifying component
     * @return the link to target component
     */
    public Link getLink(int targetComponentId) {
        return this.getLink(-1, targetComponentId, -1, null, "", false, false);
    }
    
    public Link getLink(String targetComponentURI) {
        return this.getLink("tcm:0-0-0", targetComponentURI, "tcm:0-0-0", null, "", false, false);
    }

    /**
     * This method creates a link to specified component, choosing the page
     * that best matches the source page.
     * 
     * @param  sourcePageId TCM ID of the page currently active
     * @param  targetComponentId     TCM ID of qualifying component
     * @param  excludeComponentTemplateId TCM ID of the component template that
     *                       will be excluded during search
     * @param  linkTagAttributes additional attributes like target, css class. Can be null.
     * @param  linkText the text eg. the link title
     * @param  showTextOnFail	boolean indicating if the link text should be displayed if link cannot be resolved
     * @param  addAnchor		boolean indicating if the link should be extended with an anchor
     * @return A Link object whose toString method returns the full link or its surrogate
     */
    @Override
    public Link getLink(
            int sourcePageId,
            int targetComponentId,
            int excludeComponentTemplateId,
            String linkTagAttributes,
            String linkText,
            boolean showTextOnFail,
            boolean addAnchor
    ) {
    	// Clears the previous error first, so an error recorded afterwards belongs to this call.
    	errorList.resetLastError();
    	
        Link returnLink = null;
        Serializable key = null;
        
        // The key covers every input that changes the result, including the publication, so
        // entries for different publications or flags never collide.
        if (cacheEnabled)
        {
            // Lookup in the object cache for finished object
            key = KeyGenerator.createKey(showTextOnFail,
            							 addAnchor,
                                         publicationId,
                                         sourcePageId,
                                         targetComponentId,
                                         excludeComponentTemplateId,
                                         linkTagAttributes,
                                         linkText);
            returnLink = (Link) componentLinkCache.get(key);
        }
        
        // A miss comes back as null. The computed link is never null, so a stored entry is always
        // a hit.
        if (returnLink == null)
        {
            List<LinkInfo> linkInfo = getLinkInfo(publicationId, targetComponentId);
            List<LinkInfo> filteredLinkInfo = filterLinkInfo(linkInfo, excludeComponentTemplateId);

            LinkInfo linkTo = null;
            // The source URL is looked up in the unfiltered list. It is found even when the source
            // page only holds the excluded template or one with a non-positive priority.
            String sourcePageURL = getSourcePageURL(sourcePageId, linkInfo);
            // findBestMatch calls equalsIgnoreCase on this value. With "" no target matches
            // exactly, so every target is scored.
            if (sourcePageURL == null) {
                // a null URL is not allowed
                sourcePageURL = "";
            }
            log.debug("ComponentLink.getLink(): start retrieving pathinfo for this page: "+sourcePageId);

            linkTo = this.findBestMatch(filteredLinkInfo, sourcePageId, sourcePageURL);
            
            if (linkTo != null) {
                log.debug("ComponentLink.getLink(): found a target page, using PageLink to link to page: "+ linkTo.getPageId());
                // The anchor is the component's position on the chosen page, e.g. "3".
                String anchorName = addAnchor ? Integer.toString(linkTo.getComponentPosition()) : null;
                log.debug("ComponentLink.getLink(): Anchor: "+anchorName);
                String addedComponentLinkInfo = null;
                // Reads the entry that init put for this publication; an absent entry counts as
                // false. Example: component 123 linked from page 45 adds
                // "ComponentId=123&SourcePageId=45" to the link.
                if (Boolean.TRUE.equals(addComponentLinkInfos.get(publicationId))) {
                    addedComponentLinkInfo = "ComponentId=" + targetComponentId + "&SourcePageId=" + sourcePageId;
                }
                returnLink = new PageLink(publicationId).getLink(
                    linkTo.getPageId(), 
                    linkTo.getUrl(), 
                    anchorName, 
                    linkTagAttributes, 
                    linkText, 
                    showTextOnFail, 
                    addedComponentLinkInfo
                );
            }
            else {
                log.info("ComponentLink.getLink(): couldn't create a link to any other instance of component presentation "+targetComponentId+":"+ excludeComponentTemplateId+" from page "+sourcePageId);
                // The unresolved link keeps the component's URI (item type 16, version 0) as its
                // target, so callers can still identify it.
                returnLink = new Link(null, null, null, new TCMURI(publicationId, targetComponentId, 16, 0).toString(), linkText, linkTagAttributes, showTextOnFail);
            }
            
            // Ties the entry to the component's LinkInfo and the source page's metadata, since
            // either can change the chosen page or the source URL.
            if (cacheEnabled)
            {
                // Store the found object in the cache
                componentLinkCache.put(key, returnLink);
                
                // Store the dependencies for the ComponentLinkInfo objects
                Serializable componentLinkKey = KeyGenerator.createKey(publicationId, targetComponentId);
                componentLinkCache.addDependency(key, "com_telmerex_linking_ComponentLinkInfo", componentLinkKey);
                
                // Store the dependencies for the PageMeta object
                Serializable pageMetaKey = KeyGenerator.createKey(publicationId, sourcePageId);
                componentLinkCache.addDependency(key, "com.telmerex.broker.pages.meta.PageMeta", pageMetaKey);
                
            }
        }
        // The notification runs on cache hits and misses alike, with the link actually returned.
        if(linking != null)
        {
            linking.componentLinkNotification(publicationId, sourcePageId, targetComponentId, excludeComponentTemplateId, linkTagAttributes, linkText, showTextOnFail, addAnchor, returnLink);
        }
        return returnLink;
    }

    /**
     * Finds the best matching target page for a link from a source page. A target on the same URL
     * as the source page is returned directly. Otherwise every target gets a score where each
     * directory of the source path not shared with the target counts HIGHER_DIR_SCORE and each
     * directory of the target path not shared with the source counts SUBDIR_SCORE. The lowest
     * score is preferred; on equal scores the later one wins.
     *
     * @param filteredLinkInfo the linkinfo of where the target component exists
     * @param sourcePageId the page id the link is created from
     * @param sourcePageURL the URL of the source page
     * @return a linkinfo object which stands for the page we need to make the link to, or null
     */
    protected LinkInfo findBestMatch(List<LinkInfo> filteredLinkInfo, int sourcePageId, String sourcePageURL) {
        LinkInfo componentLinkInfo = null;
        LinkInfo linkTo = null;
        Iterator<LinkInfo> filteredLinkIterator = filteredLinkInfo.iterator();
        // An empty list returns null, and the log then shows Integer.MAX_VALUE.
        int bestScore = Integer.MAX_VALUE;
        while (filteredLinkIterator.hasNext()) {
            // termination if one page is found which has the same URL as the sourcePage
            componentLinkInfo = filteredLinkIterator.next();
            log.debug("ComponentLink.getLink(): componentLinkInfo.getPageId()<>sourcePageId="+componentLinkInfo.getPageId()+ "=" + sourcePageId);

            String componentLinkPageURL = componentLinkInfo.getUrl();

            // URLs are compared ignoring case. The first exact match wins regardless of the scores
            // of later entries.
            if (sourcePageURL.equalsIgnoreCase(componentLinkPageURL)) {
                log.info("Found component link on same page, page URL: " + componentLinkPageURL);
                return componentLinkInfo;
            }
            else  {
                int componentScore = this.buildScore(sourcePageURL, componentLinkPageURL);
                if (componentScore != -1) {
                    // Because the comparison uses <=, a later target with the same score replaces
                    // an earlier one.
                    if (componentScore <= bestScore) { //also allow equals 0
                        linkTo = componentLinkInfo;
                        bestScore = componentScore;
                    }
                }
            }
        }
        log.debug("Found component with score " + bestScore);
        return linkTo;
    }

    /**
     * Builds a score for going from a source path to a hit path.
     *
     * @param basePageURL The origin path
     * @param foundLinkURL the hit path
     * @return the score; lower is better
     */
    protected int buildScore(String basePageURL, String foundLinkURL) {
        String basePath = FileUtils.stripPath(basePageURL, PATH_DELIMITER);
        String foundLinkPath = FileUtils.stripPath(foundLinkURL, PATH_DELIMITER);

        log.debug("Path to source page is: " + basePath);
        log.debug("Path to found page is :" + foundLinkPath);

        // StringTokenizer skips empty tokens, so leading, trailing or doubled slashes do not count
        // as directories.
        StringTokenizer basePathTokens = new StringTokenizer(basePath, "/");
        StringTokenizer foundLinkTokens = new StringTokenizer(foundLinkPath, "/");

        int basePathSize = basePathTokens.countTokens();
        int foundLinkSize = foundLinkTokens.countTokens();
        int shortest = (basePathSize < foundLinkSize) ? basePathSize : foundLinkSize;

        boolean matching = true;
        int depthCounter = 0;

        // The guard keeps nextToken from running on an empty path. The loop stops at the first
        // case-insensitive mismatch or once the shorter path is used up.
        if (shortest > 0) {
            // count the leading directories both paths have in common
            while (matching) {
                String basePathToken = basePathTokens.nextToken();
                String foundLinkToken = foundLinkTokens.nextToken();
                if (!foundLinkToken.equalsIgnoreCase(basePathToken)) {
                    matching = false;
                } else  {
                    depthCounter++;
                    if (depthCounter == shortest) {
                        matching = false;
                    }
                }
            }
        }

        basePathSize = basePathSize-depthCounter;
        foundLinkSize = foundLinkSize-depthCounter;

        // Example: paths a/b/c and a/d share one directory, leaving 2 and 1, so the score is 2*100
        // + 1*1 = 201. A target in a/b/c/e scores 1, and one in a scores 200.
        int score = (basePathSize * HIGHER_DIR_SCORE) + (foundLinkSize * SUBDIR_SCORE);
        log.debug("Score found is " + score);
        return score;

    }

    /**
     * Returns a list of all pages where the component presentation exists.
     */
    protected List<LinkInfo> getLinkInfo(int publicationId, int componentId) {
        try {
            if (linkInfoDAO != null) {
                log.debug("ComponentLink.getLinkInfo(): is not null");
                List<LinkInfo> linkInfos = linkInfoDAO.findByComponent(publicationId, componentId);
                if (log.isDebugEnabled()) {
                    log.debug("ComponentLink.getLinkInfo(): read all published components for component " + Integer.toString(componentId));
                }
                return linkInfos;
            } else {
                log.error("No LinkInfo is found in the bindings, could not retrieve ComponentLinkInfo");
            }
        } catch (StorageException e) {
            log.error("ComponentLink.getLinkInfo(): A StorageException occurred while retrieving LinkInfo: "+e.getMessage(), e);
        }
        // The same empty list comes back when the DAO is missing or storage fails, so callers
        // cannot tell "no pages" from an error. The list is immutable.
        return Collections.emptyList();
    }

    private List<LinkInfo> filterLinkInfo(List<LinkInfo> linkInfo,int componentTemplateId)
    {
        // Builds a new list and leaves the input unchanged.
        List<LinkInfo> foundLinks = new ArrayList<LinkInfo>(7);
        int highPrioSofar = -1;
        
        // Keep only the links with the highest positive template priority,
        // skipping the excluded template
        for (LinkInfo componentLinkInfo : linkInfo)
        {
            // check excludeTemplateId
            if (componentLinkInfo.getTemplateId() != componentTemplateId)
            {
                int prio = componentLinkInfo.getTemplatePriority();
                // Only strictly positive priorities qualify. A higher priority clears the entries
                // gathered so far, and an equal one is appended, keeping input order. Example:
                // priorities 200, 300, 0, 300 leave the two 300 entries.
                if (prio == highPrioSofar && prio > 0)
                {
                    foundLinks.add(componentLinkInfo);
                }
                else
                {
                    if (prio > highPrioSofar && prio > 0)
                    {
                        foundLinks.clear();
                        foundLinks.add(componentLinkInfo);
                        highPrioSofar = prio;
                        log.debug("ComponentLink.getLinkInfo(): added componentLinkInfo:" + linkInfo);
                    }
                }
            }
            else
            {
                log.debug("ComponentLink.getLinkInfo(): found componentLinkInfo skipped because it matches the templateID:" + componentTemplateId);
            }
        }

        return foundLinks;
    }

    private String getSourcePageURL(int sourcePageId, List<LinkInfo> linkInfo)
    {
        // first try the link info already retrieved
        for (LinkInfo componentLinkInfo : linkInfo)
        {
            // Reuses the link info already loaded, avoiding a storage lookup when the source page
            // also holds the component.
            if (componentLinkInfo.getPageId() == sourcePageId)
            {
                return componentLinkInfo.getUrl();
            }
        }

        // Returns null when the page has no metadata or storage throws. The exception is logged
        // only at debug level.
        try
        {
            String pageUrl = itemDAO.getPageURL(publicationId, sourcePageId);
            if (pageUrl != null)
            {
                log.debug("ComponentLink Found metadata for page: " + sourcePageId);
                return pageUrl;
            }
            
            log.debug("ComponentLink Could not find metadata for page: " + sourcePageId);
        }
        catch (StorageException e)
        {
            log.debug("ComponentLink Could not find metadata for page: " + sourcePageId + " because of exception: " + e.getMessage());
        }
        return null;
    }
}
