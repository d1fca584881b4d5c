package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

/**
 * Native interface for com.telmerex.linking.ComponentLink
 */
public interface IComponentLink {
    public Link getLink(String componentURI, String templateURI, String anchor, String linkText, String linkTagAttributes,
            boolean showTextOnFail, boolean resolveAsPage);

    /**
     * The numeric overload takes separate IDs instead of URIs and has no linkTagAttributes
     * parameter.
     */
    public Link getLink(int publicationID, int componentID, int templateID, String anchor, String linkText,
            boolean showTextOnFail, boolean resolveAsPage);
}
