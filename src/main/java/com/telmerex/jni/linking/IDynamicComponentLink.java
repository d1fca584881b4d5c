/*
 * Declares two lookups that build a Link to a component shown on a target page with a target
 * template. One takes the three targets as URIs, the other as numeric IDs.
 */
package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

public interface IDynamicComponentLink {
    public Link getLink(String targetPageURI, String targetComponentURI, String targetTemplateURI, String linkTagAttributes,
            String linkText, boolean showTextOnFail);

    /**
     * The numeric overload takes IDs instead of URIs.
     */
    public Link getLink(int targetPageId, int targetComponentId, int targetTemplateId, String linkTagAttributes,
            String linkText, boolean showTextOnFail);
}
