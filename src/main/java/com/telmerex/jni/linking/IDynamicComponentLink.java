package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

public interface IDynamicComponentLink {
    public Link getLink(String componentURI, String templateURI, String anchor, String text, String linkTagAttributes,
            boolean showTextOnFail);

    /**
     * The numeric overload takes IDs instead of URIs and has no linkTagAttributes parameter.
     */
    public Link getLink(int publicationID, int componentID, int blank, String anchor,
            String text, boolean showTextOnFail);
}
