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
     * @param sourcePublicationId
     *            - The Identifier of the publication that the source item is part of.
     * @param targetPublicationId
     *            - The Identifier of the publication that the target item is part of.
     * @param sourcePageUri
     *            - The URI of the source page.
     * @param targetPageUri
     *            - The URI of the target page.
     * @param sourceTemplateUri
     *            The URI of the template that creates the context for this link.
     * @param resolved
     *            - true when the link is resolved successfully, false otherwise.
     * @param url
     *            - The Url this link resolves to.
     * @param link
     *            - a reference to the link object being processed.
     */
  void pageLinkNotification(
                             final int sourcePublicationId,
                             final int targetPublicationId,
                             final String sourcePageUri,
                             final String targetPageUri,
                             final String sourceTemplateUri,
                             final boolean resolved,
                             final String url,
                             final Link link);
}
