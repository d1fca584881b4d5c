/*
 * Declares one lookup that turns a binary URI, an optional variant ID and an anchor into a Link
 * with link text and tag attributes.
 */
package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

public interface IBinaryLink {
    public Link getLink(String binaryComponentURI, String variantId, String anchor, String linkText,
            String linkTagAttributes, boolean showTextOnFail);
}
