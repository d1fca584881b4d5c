/*
 * Checks TCMURI parsing, printing and equality, StringUtils URL building and joining, and
 * FileUtils.stripPath on their edge cases.
 */
package com.telmerex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void tcmUriParsesPrintsAndCompares() throws ParseException {
        TCMURI page = new TCMURI("tcm:1-45-64");
        assertEquals(1, page.getPublicationId());
        assertEquals(45, page.getItemId());
        assertEquals(64, page.getItemType());
        // tcm:1-123 has no type part, so the parser fills in 16, and toString always prints the
        // type.
        assertEquals(16, new TCMURI("tcm:1-123").getItemType());
        assertEquals("tcm:1-123-16", new TCMURI("tcm:1-123").toString());
        // The version is printed only when it is above 0.
        assertEquals("tcm:1-45-64-v3", new TCMURI("tcm:1-45-64-v3").toString());
        assertEquals(new TCMURI(1, 123, 16, 0), new TCMURI("tcm:1-123"));
        // Equality includes the version, so a versioned URI differs from the unversioned one.
        assertNotEquals(new TCMURI("tcm:1-45-64"), new TCMURI("tcm:1-45-64-v3"));
        assertEquals(TCMURI.NULL_URI, new TCMURI("tcm:0-0-0"));
        // null and "1-45-64" lack the tcm: prefix, "x" is not a number, and "tcm:1" has one part
        // where at least two are needed.
        for (String bad : new String[] {null, "1-45-64", "tcm:1-x-64", "tcm:1"}) {
            assertThrows(ParseException.class, () -> new TCMURI(bad), bad);
        }
    }

    @Test
    void urlsAreJoinedWithOneSlashAndNoDefaultPort() {
        // Port 80 is http's default, so it is left out and only the path follows the domain.
        assertEquals("http://www.example.com/", StringUtils.getFullURLString("http", "www.example.com", 80, "/"));
        // An empty protocol becomes http, and 8080 is not its default, so the port is kept.
        assertEquals("http://www.example.com:8080", StringUtils.getFullURLString("", "www.example.com", 8080, null));
        assertEquals("https://example.com/a", StringUtils.getFullURLString("https", "example.com", 443, "/a"));
        // An empty domain gives null, not a partial URL.
        assertNull(StringUtils.getFullURLString("http", "", 80, "/"));
        // A trailing slash on the host is dropped and a leading slash on the path is kept, so
        // exactly one slash joins them.
        assertEquals("http://h/a.html", StringUtils.joinHostStringAndPath("http://h/", "/a.html"));
        assertEquals("http://h/a.html", StringUtils.joinHostStringAndPath("http://h", "a.html"));
        assertEquals("/a.html", StringUtils.joinHostStringAndPath("", "/a.html"));
    }

    @Test
    void stripPathKeepsTheDirectory() {
        assertEquals("/news/archive", FileUtils.stripPath("/news/archive/2026.html", "/"));
        // Without a delimiter the result is an empty string, not the input.
        assertEquals("", FileUtils.stripPath("index.html", "/"));
        assertEquals("", FileUtils.stripPath(null, "/"));
    }
}
