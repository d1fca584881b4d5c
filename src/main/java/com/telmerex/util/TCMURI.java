package com.telmerex.util;

import java.text.ParseException;

/**
 * The URI of an item: tcm:P-I, tcm:P-I-T or tcm:P-I-T-vV, for publication P, item I, item type T
 * and version V. A missing item type is 16 (a component), a missing version 0.
 */
public class TCMURI {

    private static final String PREFIX = "tcm:";

    public static final TCMURI NULL_URI = new TCMURI(0, 0, 0, 0);

    private final int publicationId;
    private final int itemId;
    private final int itemType;
    private final int version;

    /**
     * @throws ParseException when the URI is null, has no tcm: prefix, or a part is not a number
     */
    public TCMURI(String uri) throws ParseException {
        if (uri == null || !uri.startsWith(PREFIX)) {
            throw new ParseException("Not a TCM URI: " + uri, 0);
        }
        String[] parts = uri.substring(PREFIX.length()).split("-", -1);
        if (parts.length < 2 || parts.length > 4 || (parts.length == 4 && !parts[3].startsWith("v"))) {
            throw new ParseException("Not a TCM URI: " + uri, PREFIX.length());
        }
        try {
            publicationId = Integer.parseInt(parts[0]);
            itemId = Integer.parseInt(parts[1]);
            itemType = parts.length > 2 ? Integer.parseInt(parts[2]) : 16;
            version = parts.length > 3 ? Integer.parseInt(parts[3].substring(1)) : 0;
        } catch (NumberFormatException e) {
            throw new ParseException("Not a TCM URI: " + uri, PREFIX.length());
        }
    }

    public TCMURI(int publicationId, int itemId, int itemType, int version) {
        this.publicationId = publicationId;
        this.itemId = itemId;
        this.itemType = itemType;
        this.version = version;
    }

    public int getPublicationId() {
        return publicationId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        String uri = PREFIX + publicationId + "-" + itemId + "-" + itemType;
        return version > 0 ? uri + "-v" + version : uri;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TCMURI)) {
            return false;
        }
        TCMURI uri = (TCMURI) other;
        return publicationId == uri.publicationId && itemId == uri.itemId
                && itemType == uri.itemType && version == uri.version;
    }

    @Override
    public int hashCode() {
        return ((publicationId * 31 + itemId) * 31 + itemType) * 31 + version;
    }
}
