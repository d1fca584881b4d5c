package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * The PageLinkListener receives notifications of links that target a page.
 */
public interface PageLinkListener
        extends LinkListener
{
    /**
     * Fired whenever a page link is resolved.
     * 
     * @param publicationId
     *            - The Identifier of the publication that the link is made in.
     * @param targetPageId
     *            - The Identifier of the target page.
     * @param anchor
     *            - The anchor of the link, or null.
     * @param linkTagAttributes
     *            - The attributes of the &lt;a&gt; tag, or null.
     * @param linkText
     *            - The text of the link.
     * @param showTextOnFail
     *            - true when the text is shown if the link is not resolved, false otherwise.
     * @param parameters
     *            - The URL parameters of the link, or null.
     * @param link
     *            - a reference to the link object being processed.
     */
  void pageLinkNotification(
                             final int publicationId,
                             final int targetPageId,
                             final String anchor,
                             final String linkTagAttributes,
                             final String linkText,
                             final boolean showTextOnFail,
                             final String parameters,
                             final Link link);
}
