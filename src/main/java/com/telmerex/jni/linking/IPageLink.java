package com.telmerex.jni.linking;

import com.telmerex.linking.Link;

public interface IPageLink {
    /**
     * The overloads differ only in whether the target page is given as an ID or a URI.
     */
    public Link getLink(int targetPageId, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail,
            String parameters);

    public Link getLink(String targetPageURI, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail,
            String parameters);
}
