package com.telmerex.linking;

import com.telmerex.broker.StorageException;
import com.telmerex.cache.Cache;
import com.telmerex.cache.CacheFactory;
import com.telmerex.cache.KeyGenerator;
import com.telmerex.jni.linking.IPageLink;
import com.telmerex.storage.StorageManagerFactory;
import com.telmerex.storage.StorageTypeMapping;
import com.telmerex.storage.caching.CachedBaseDAO;
import com.telmerex.storage.dao.ItemDAO;
import com.telmerex.util.TCMURI;

import java.io.Serializable;
import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PageLink is the interface used (via JNI) to generate page links
 */
public class PageLink extends AbstractLink implements IPageLink {

    private static Logger log = LoggerFactory.getLogger(PageLink.class);

    ItemDAO itemDAO;
    boolean enableAnchors;
    private Cache pageLinkCache = null;
    private boolean cacheEnabled = false;

    /**
     * Constructs a PageLink with a given publicationId.  The object is then used to construct links pointing to
     * pages in publication.
     *
     * @param publicationId Int
     */
    public PageLink(int publicationId) {
        super(publicationId);

        init();
    }

    /**
     * Constructs a PageLink resolver with a publicationURI, using this PublicationId a Link can be created
     * to the target Page.
     * @param publicationURI The URI of the publication where the page exists.
     */
    public PageLink(String publicationURI) {
        // publicationId stays 0 unless the URI parses and has item type 1.
        super(0);
        try {
            TCMURI itemURI = new TCMURI(publicationURI);
            // item type 1 is a publication
            if (itemURI.getItemType() == 1)
                this.publicationId = itemURI.getItemId();
            else {
                log.error("PageLink: publicationURI parameter has an incorrect item type");
                errorList.setError("PageLink: publicationURI parameter has an incorrect item type");
            }

            // Runs even when the item type is wrong, so the storage lookup uses publication 0.
            init();

        } catch (ParseException e) {
            // init is skipped here, so itemDAO stays null and caching stays off. Every link from
            // this instance is then a default link without a URL.
            log.error("Could not parse publication URI in PageLink constructor", e);
            errorList.setError("Could not parse publication URI in PageLink constructor", e);
        }
    }

    /**
     * Initialize the linker
     */
    private void init()
    {
        try {
            // Any failure leaves itemDAO null. getLink then produces default links instead of
            // throwing.
            itemDAO = (ItemDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.PAGE_META);
        } catch (Throwable t) {
            log.error("PageLink constructor: An error occurred", t);
        }

        CacheFactory objectCache = CacheFactory.getInstance();

        if (objectCache.isEnabled()) {
            // Caching is enabled only when the DAO is a CachedBaseDAO, because a dependency on
            // page meta is registered for each entry. A null itemDAO also fails this test.
            if (itemDAO instanceof CachedBaseDAO) {
                pageLinkCache = objectCache.getCache("com.telmerex.linking.PageLink");
                cacheEnabled = true;
            } else {
                log.warn(
                "Object cache is enabled but PageMeta Home object isnt in the CacheBindings, " +
                "PageLink caching will not be enabled");
            }
        }
    }

    /**
     * Mandatory parameters and using defaults.
     * @param targetPageId target page's ID.
     * @return com.telmerex.linking.Link
     */
    public Link getLink(int targetPageId)
    {
        // Defaults: no anchor, no tag attributes, empty link text, no text on failure, and no
        // parameters.
        return this.getLink(targetPageId, null, null, "", false, null);
    }

    /**
     * Using defaults in constructing the link.
     * @param targetPageURI target page's URI.
     * @return The link.
     */
    public Link getLink(String targetPageURI)
    {
        return this.getLink(targetPageURI, null, null, "", false, null);
    }

    @Override
    public Link getLink(int targetPageId, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters)
    {
        Link returnLink = null;
        Serializable key = null;
        boolean notified = false;

        // if the object cache is enabled then try to get the link from the cache first.
        if (cacheEnabled) {
            log.debug(
            "Caching enabled for PageLink, " +
            "checking for cache version for pageId: {} in publication: {}", targetPageId, publicationId);
            // The key covers every input that shapes the link. Calls that differ only in anchor,
            // text, attributes or parameters get separate entries.
            key = KeyGenerator.createKey(showTextOnFail, publicationId, targetPageId, anchor, linkTagAttributes, linkText, parameters);
            returnLink = (Link)pageLinkCache.get(key);
        }

        // returnLink being null means it wasn't found in the cache or that caching is disabled
        if (returnLink == null) {
            try
            {
                if (itemDAO != null)
                {

                    // get the URL for this page
                    String pageUrl = itemDAO.getPageURL(publicationId, targetPageId);

                    if (pageUrl != null) {
                        returnLink = getLink(targetPageId, pageUrl, anchor,
                        linkTagAttributes, linkText, showTextOnFail,
                        parameters);
                        notified = true;
                    }
                }
                else
                    log.warn("Could not resolve pageLink because the binding was null");
            }
            catch (StorageException e)
            {
                log.warn("Could not retrieve PageLinkInfo for page "
                + targetPageId + "\t" + "from publication " + publicationId);
            }

            // This method therefore never returns null. A cache hit is a non-null link, and
            // otherwise a default link is built.
            if (returnLink == null) // is this a default link?
            {
                // if the url was null or is invalid then the link would be malformed so lets set the link to an uri
                // (item type 64 is a page)
                returnLink = new Link(null, anchor, parameters, new TCMURI(publicationId,
                targetPageId,
                64,
                0).toString(), linkText, linkTagAttributes, showTextOnFail);
            }

            // cache the link
            if (cacheEnabled) {
                // Default links are cached as well. A page that was not found keeps resolving to
                // the default link until its page meta changes and the dependency drops the entry.
                pageLinkCache.put(key, returnLink);

                // invalidate the cache entry if the page meta changes
                Serializable pageMetaKey = KeyGenerator.createKey(publicationId, targetPageId);
                // The dependency key is publication and page only. A change to the page's meta
                // drops every cached variant for that page, whatever their anchor or text.
                pageLinkCache.addDependency(key, "com.telmerex.storage.ItemMeta", pageMetaKey);
            }
        }

        // Listeners are called once on cache hits as well as on fresh lookups, and they receive the
        // same Link object that is returned. A resolved fresh link was already notified above.
        if (linking != null && !notified) {
            linking.pageLinkNotification(publicationId, targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters,  returnLink);
        }

        return returnLink;
    }

    /**
     * The targetPageId is used as lookup parameter to find the page metadata in the linking database.
     * If no URL is found a default link is created.
     *
     * @param targetPageId      Int - ID of the page to be linked to
     * @param anchor            String - Anchor element of the URL.
     *                          *A # sign will be added* between
     *                          the filename and the anchor, if the anchor parameter is not null.
     *                          If this parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes String - A string containing a list of attributes
     *                          that will be added to the hyperlink tag
     * @param linkText          String - Text that will be placed between <a> and </a>
     *                          in a hyperlink tag.
     * @param showTextOnFail    Boolean - Determines if a hyperlink should
     *                          be created or if just the link text should be shown.
     *                          If <code>true</code> the link text is shown when the link cannot be resolved.  If
     *                          <code>false</code> no hyperlink will be created.
     *
     * @return Link
     */
    public Link getLink(int targetPageId, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail)
    {
        return this.getLink(targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, null);
    }

    /**
     * Builds a link to the given page using the given target URL.
     *
     * @param targetPageId      target page's ID.
     * @param targetURL         string URL of the target page to be linked to.
     * @param anchor            Anchor element of the URL.
     *                          *A "#" sign will be added *between
     *                          the filename and the anchor, if anchor is not null.
     *                          If this parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes
     *                          that will be added to the hyperlink tag
     * @param linkText          text that will be placed between <a> and</a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should
     *                          be created or just the link text should be shown, if true the
     *                          link text is shown when a link cannot be resolved, if false
     *                          no hyperlink will be shown
     * @param parameters        URL parameters
     * @return The link.
     */
    Link getLink(int targetPageId, String targetURL, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters)
    {
        Link link;
        try
        {
            log.debug("PageLink.getLink(...) called to resolve link for page: "
            + targetPageId);
            log.debug("PageLink.getLink(...) got URL from PageMetaData: "
            + targetURL);
            // Makes the stored URL root-relative before qualifying it. For example,
            // "news/index.html" becomes "/news/index.html". A null URL is passed on unchanged.
            if (targetURL != null && !targetURL.startsWith("/"))
                targetURL = "/" + targetURL;
        } catch (Throwable t)
        {
            log.debug("PageLink.getLink(...) got exception: " + t.getMessage(),
            t);
        }
        // Item type 64 is a page, the same as in the default link built in the cached getLink.
        String targetURI =
        new TCMURI(publicationId, targetPageId,
        64, 0).toString();
        link =
        new Link(
        getFullyQualifiedURL(targetURL, targetURI),
        anchor,
        parameters,
        targetURI,
        linkText,
        linkTagAttributes,
        showTextOnFail);
        log.debug(
        "PageLink.getLink(...) returning link: " + link.toString());

        if (linking != null) {
            linking.pageLinkNotification(publicationId, targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters, link);
        }

        return link;
    }

    /**
     * Creates a link using a target URI and configuration parameters.
     * @param targetPageURI     The URI of the target page
     * @param targetURL         The URL of the target page
     * @param anchor            Anchor element of the URL. *A # sign will be added*
     *                          between the filename and the anchor, if the anchor parameter is not null.
     *                          If this parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     *                          hyperlink tag
     * @param linkText          text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should be created or just the link text should
     *                          be shown, if <code>true</code> the link text is shown when a link cannot be
     *                          resolved, if false no hyperlink will be shown
     * @param parameters        URL parameters
     * @return The link.
     */
    public Link getLink(
    String targetPageURI,
    String targetURL,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail,
    String parameters)
    {
        // -1 is used when the URI cannot be parsed or is not a page. The call below still runs
        // with that id.
        int targetPageId = -1;
        try
        {
            TCMURI uri = new TCMURI(targetPageURI);
            if (uri.getItemType() == 64)
            {
                targetPageId = uri.getItemId();
            } else
            {
                log.error("PageLink.getLink: targetPageURI parameter has an incorrect item type");
            }
        } catch (ParseException e)
        {
            log.error(
            "A ParseException occurred in getLink for URI: " + targetPageURI,
            e);
        }
        return getLink(
        targetPageId,
        targetURL,
        anchor,
        linkTagAttributes,
        linkText,
        showTextOnFail,
        parameters);
    }

    @Override
    public Link getLink(
        String targetPageURI,
        String anchor,
        String linkTagAttributes,
        String linkText,
        boolean showTextOnFail,
        String parameters)
    {
        // -1 is used when the URI cannot be parsed or is not a page. The lookup below then finds
        // no URL and returns a default link.
        int targetPageId = -1;
        try
        {
            TCMURI uri = new TCMURI(targetPageURI);
            if (uri.getItemType() == 64)
            {
                targetPageId = uri.getItemId();
            } else
            {
                log.error("PageLink.getLink: targetPageURI parameter has an incorrect item type");
            }
        } catch (ParseException e)
        {
            log.error(
                "A ParseException occurred in getLink for URI: " + targetPageURI,
                e);
        }
        return getLink(
            targetPageId,
            anchor,
            linkTagAttributes,
            linkText,
            showTextOnFail,
            parameters);
    }

    /**
     * Creates a tag link using the given parameters.
     * @param targetPageURI     The URI of the target page
     * @param anchor            Anchor element of the URL. *A # sign will be added*
     *                          between the filename and the anchor, if the anchor parameter is not null.
     *                          If this parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     *                          hyperlink tag
     * @param linkText          text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should be created or just the link text should
     *                          be shown, if <code>true</code> the link text is shown when a link cannot be
     *                          resolved, if false no hyperlink will be shown
     * @return The created link
     */
    public Link getLink(
    String targetPageURI,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail)
    {
        return getLink(targetPageURI, anchor, linkTagAttributes,
        linkText, showTextOnFail,
        null);
    }

    /**
     * Getting a String representation of the target URL.
     * @param targetPageId      target page's ID.
     * @param anchor            Anchor element of the URL. *A # sign will be added*
     *                          between the filename and the anchor, if the anchor parameter is not null. If this
     *                          parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     *                          hyperlink tag
     * @param linkText          text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should be created or just the link text should
     *                          be shown, if <code>true</code> the link text is shown when a link cannot be
     *                          resolved, if false no hyperlink will be shown
     * @return The text form of the generated link.
     */
    public String getLinkAsString(
    int targetPageId,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail)
    {
        return getLinkAsString(
        targetPageId,
        anchor,
        linkTagAttributes,
        linkText,
        showTextOnFail,
        null);
    }

    /**
     * Using parameters to construct the target URL
     *
     * @param targetPageId      target page's ID.
     * @param anchor            Anchor element of the URL. *A # sign will be added* between the filename and
     *                          the anchor, if the anchor parameter is not null. If this parameter is null, no # sign
     *                          will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     *                          hyperlink tag
     * @param linkText          text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should be created or just the link text should
     *                          be shown, if <code>true</code> the link text is shown when a link cannot be
     *                          resolved, if false no hyperlink will be shown
     * @param parameters        URL parameters
     * @return String URL locating in the generated link.
     */
    public String getLinkAsString(
    int targetPageId,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail,
    String parameters)
    {
        Link link =
        getLink(
        targetPageId,
        anchor,
        linkTagAttributes,
        linkText,
        showTextOnFail,
        parameters);
        // getLink with these arguments never returns null, so toString needs no guard.
        return link.toString();
    }

    /**
     * Searches for the link with the information from the lookup
     * strings given with Telmerex Content Manager and builds it into a link'n hrefified String
     *
     * @param targetPageURI     The URI of the target page
     * @param anchor            Anchor element of the URL. *A # sign will be added*
     *                          between the filename and the anchor, if the anchor parameter is not null.
     *                          If this parameter is null, no # sign will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     *                          hyperlink tag
     * @param linkText          text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail    determines if a hyperlink should be created or just the link text should
     *                          be shown, if <code>true</code> the link text is shown when a link cannot be
     *                          resolved, if false no hyperlink will be shown
     * @param parameters        URL parameters
     * @return String URL text to point at the generated link.
     */
    public String getLinkAsString(
    String targetPageURI,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail,
    String parameters)
    {
        // -1 is used when the URI cannot be parsed or is not a page. The result is then the text
        // of a default link.
        int targetPageId = -1;
        try
        {
            TCMURI uri = new TCMURI(targetPageURI);
            if (uri.getItemType() == 64)
            {
                targetPageId = uri.getItemId();
            } else
            {
                log.error("PageLink.geLinkAsString: targetPageURI parameter has an incorrect item type");
            }
        } catch (ParseException e)
        {
            log.error(
            "A ParseException occurred in getLinkAsString for URI: "
            + targetPageURI,
            e);
        }
        return getLinkAsString(
        targetPageId,
        anchor,
        linkTagAttributes,
        linkText,
        showTextOnFail,
        parameters);
    }

    /**
     * Searches for the link with the information from the lookup
     * strings given with Telmerex Content Manager and builds it into a link'n hrefified String
     * @param targetPageURI is the URI of the target page
     * @param anchor Anchor element of the URL. *A # sign will be added* between the filename and
     *               the anchor, if the anchor parameter is not null. If this parameter is null, no # sign
     *               will be added to the link.
     * @param linkTagAttributes is a string containing a list for attributes that will be added to the
     * hyperlink tag
     * @param linkText text that will be placed between <a> and </a> in a hyperlink tag
     * @param showTextOnFail determines if a hyperlink should be created or just the link
     * text should be shown, if <b>true</b> the link text is shown when a link cannot be resolved,
     * if <b>false</b> no hyperlink will be shown
     * @return the link text needed to generate the requested link.
     */
    public String getLinkAsString(
    String targetPageURI,
    String anchor,
    String linkTagAttributes,
    String linkText,
    boolean showTextOnFail)
    {
        return getLinkAsString(
        targetPageURI,
        anchor,
        linkTagAttributes,
        linkText,
        showTextOnFail,
        null);

    } // getLinkAsString(String targetPageURI, ... )
}
