package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

/**
 * Native interface for com.telmerex.linking.ComponentLink
 */
public interface IComponentLink {
    public Link getLink(String sourcePageURI, String targetComponentURI, String excludeTemplateURI, String linkTagAttributes,
            String linkText, boolean showTextOnFail, boolean addAnchor);

    /**
     * The numeric overload takes IDs instead of URIs.
     */
    public Link getLink(int sourcePageId, int targetComponentId, int excludeTemplateId, String linkTagAttributes,
            String linkText, boolean showTextOnFail, boolean addAnchor);
}
