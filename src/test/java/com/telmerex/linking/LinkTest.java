/*
 * Checks how a Link renders. It renders an a tag with href, query and anchor, or the bare text
 * when resolving fails and showTextOnFail is set, or else an empty string.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LinkTest {

    @Test
    void rendersAnATagOrTheTextOnFail() {
        assertEquals("<a href=\"/a.html?x=1#top\" class=\"c\">Text</a>",
                new Link("/a.html", "top", "x=1", "tcm:1-2-64", "Text", "class=\"c\"", false).toString());
        // A null tag attribute still leaves the space after the href, and an empty query adds no
        // question mark.
        assertEquals("<a href=\"/a.html\" >Text</a>", new Link("/a.html", null, "", null, "Text", null, false).toString());
        assertEquals("Text", new Link(null, null, null, null, "Text", null, true).toString());
        // An empty URL with showTextOnFail false renders nothing, not the text.
        assertEquals("", new Link("", null, null, null, "Text", null, false).toString());
    }

    @Test
    void encodesSpacesQuotesAndNonAsciiButKeepsEscapes() {
        // Spaces, quotes and the é are percent-encoded, the é as its two UTF-8 bytes, while the
        // existing %2F escape is kept as it is.
        assertEquals("<a href=\"/a%20b/%22q%22/%C3%A9/%2F.html\" >T</a>",
                new Link("/a b/\"q\"/\u00e9/%2F.html", null, null, null, "T", null, false).toString());
    }
}
