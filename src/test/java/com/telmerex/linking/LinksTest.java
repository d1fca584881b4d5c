/*
 * Checks the link classes end to end. For page, component, dynamic component and binary links it
 * checks the URL each resolves to and when it fails. It also checks how a component link chooses
 * its page, how a bad publication URI is recorded in the error list, and that the object cache
 * returns the same Link while listeners are still notified.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/**
 * The link classes on the tests' cd_storage_conf.xml and cd_link_conf.xml.
 */
class LinksTest {

    /**
     * The URL expected for page 45 of publication 1, shared by the page and dynamic component link
     * checks.
     */
    private static final String NEWS = "http://www.example.com/news/index.html";

    @Test
    void pageLinkResolvesPublishedPages() {
        assertEquals("<a href=\"" + NEWS + "?a=1#top\" class=\"c\">News</a>",
                new PageLink(1).getLinkAsString(45, "top", "class=\"c\"", "News", false, "a=1"));
        // Built from the URI tcm:0-1-1, the link gives the same page as PageLink(1), and the
        // target page may be given as a URI too.
        assertEquals("<a href=\"" + NEWS + "\" >News</a>",
                new PageLink("tcm:0-1-1").getLinkAsString("tcm:1-45-64", null, null, "News", false));
        // Page 99 does not resolve, so the text comes back only with showTextOnFail and otherwise
        // the result is an empty string.
        assertEquals("Gone", new PageLink(1).getLinkAsString(99, null, null, "Gone", true));
        assertEquals("", new PageLink(1).getLinkAsString(99, null, null, "Gone", false));
        // The same page under item type 16 instead of 64 is not rendered.
        assertEquals("", new PageLink(1).getLinkAsString("tcm:1-45-16", null, null, "News", false));
    }

    @Test
    void componentLinkPicksTheNearestPageOfTheHighestPriority() {
        ComponentLink link = new ComponentLink(1);
        assertEquals("<a href=\"http://www.example.com/news/archive/2026.html#2\" >Story</a>",
                link.getLinkAsString("tcm:1-45-64", "tcm:1-500", "tcm:0-0-0", null, "Story", false, true));
        // priority beats distance; the excluded template is left out
        assertEquals(46, pageOf(link.getLink(49, 501, 0, null, "", false, false)));
        // Excluding template 34 moves the choice from page 46 to page 48.
        assertEquals(48, pageOf(link.getLink(49, 501, 34, null, "", false, false)));
        // the source page's own URL wins; otherwise the later of equal scores
        assertEquals(47, pageOf(link.getLink(47, 502, 0, null, "", false, false)));
        assertEquals(49, pageOf(link.getLink(45, 502, 0, null, "", false, false)));
        // Pins the score for two paths that share only their first directory, so a change to the
        // scoring shows up here.
        assertEquals(201, link.buildScore("/a/b/c/x.html", "/a/d/y.html"));
        // a priority of 0 is left out, so no page holds 503
        Link none = link.getLink(45, 503, 0, null, "", false, false);
        // An unresolved link still keeps its target, printed in full with the default item type
        // 16.
        assertFalse(none.isResolved());
        assertEquals("tcm:1-503-16", none.getTargetURI());
    }

    private static int pageOf(Link link) {
        // For tcm:1-46-64 the split gives tcm:1, 46 and 64, so index 1 is the item id 46.
        return Integer.parseInt(link.getTargetURI().split("-")[1]);
    }

    @Test
    void componentLinkAddsComponentLinkInfoWhenConfigured() {
        // Publication 2's element sets AddComponentLinkInfo to true, as LinkingTest asserts, so
        // the component and source page ids are added as query parameters.
        assertEquals("<a href=\"https://secure.example.com:8443/site/home.html?ComponentId=600&SourcePageId=46\" >X</a>",
                new ComponentLink("tcm:0-2-1").getLinkAsString("tcm:2-46-64", "tcm:2-600", "tcm:0-0-0", null, "X", false));
    }

    @Test
    void binaryLinkResolvesVariantsUnderTheBinarysPublication() {
        BinaryLink link = new BinaryLink(1);
        // The variant "thumb" selects logo_thumb.png, while an empty or null variant gives the
        // plain file.
        assertEquals("<a href=\"http://www.example.com/images/logo_thumb.png\" >Logo</a>",
                link.getLinkAsString("tcm:1-200", "thumb", null, "Logo", null, false));
        assertEquals("http://www.example.com/images/logo.png", link.getLink("tcm:1-200", "", null, "", null, false).getURL());
        // Although the link was built for publication 1, tcm:2-210 resolves under publication 2's
        // host.
        assertEquals("https://secure.example.com:8443/site/files/a.pdf", link.getLink("tcm:2-210", null, null, "", null, false).getURL());
        // the metadata, too, is read under the binary's own publication
        assertEquals("application/pdf", RecordingListener.lastBinaryType);
        // A binary that is not found and a URI with item type 64 are both left unresolved.
        assertFalse(link.getLink("tcm:1-201", null, null, "", null, false).isResolved());
        assertFalse(link.getLink("tcm:1-200-64", null, null, "", null, false).isResolved());
    }

    @Test
    void dynamicComponentLinkNeedsAPresentationAndPageMeta() {
        DynamicComponentLink link = new DynamicComponentLink("tcm:0-1-1");
        // The item id 35 of the template URI goes into the query as ComponentTemplate.
        assertEquals("<a href=\"" + NEWS + "?Component=123&ComponentTemplate=35\" >Story</a>",
                link.getLinkAsString("tcm:1-45-64", "tcm:1-123", "tcm:1-35-32", null, "Story", false));
        // Template 0 gives the page URL with no query, while template 36 or page 99 gives an
        // unresolved link.
        assertEquals(NEWS, link.getLink(45, 123, 0, null, "", false).getURL());
        assertFalse(link.getLink(45, 123, 36, null, "", false).isResolved());
        assertFalse(link.getLink(99, 123, 35, null, "", false).isResolved());
    }

    @Test
    void badPublicationUrisAreRecordedInTheErrorList() {
        // A publication URI of item type 1 records no error and one of type 64 records one. A
        // string that is not a URI records an error caused by TCMURI's ParseException.
        assertEquals(0, new DynamicComponentLink("tcm:0-1-1").getErrorList().size());
        assertEquals(1, new DynamicComponentLink("tcm:0-1-64").getErrorList().size());
        assertInstanceOf(ParseException.class, new DynamicComponentLink("pub1").getErrorList().getLastError().getCause());
    }

    @Test
    void objectCacheReturnsTheCachedLinkAndStillNotifies() {
        Link page = new PageLink(1).getLink(48, null, null, "Cached", false, null);
        // The second lookup with the same arguments returns the very same object, and the listener
        // is still handed it.
        assertSame(page, new PageLink(1).getLink(48, null, null, "Cached", false, null));
        assertSame(page, RecordingListener.lastPageLink);

        Link component = new ComponentLink(1).getLink(45, 500, 0, null, "Cached", false, false);
        assertSame(component, new ComponentLink(1).getLink(45, 500, 0, null, "Cached", false, false));
        assertSame(component, RecordingListener.lastComponentLink);
    }
}
