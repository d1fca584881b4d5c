package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

public interface IPageLink {
    /**
     * The overloads differ only in whether the publication is given as an ID or a URI.
     */
    public Link getLink(int publicationId, String pageURI, String anchor, String text, boolean showTextOnFail,
            String linkTagAttributes);

    public Link getLink(String publicationURI, String pageURI, String anchor, String text, boolean showTextOnFail,
            String linkTagAttributes);
}
