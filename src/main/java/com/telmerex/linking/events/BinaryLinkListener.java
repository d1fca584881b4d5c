package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * The BinaryLinkListener receives notifications of links that resolve to a binary.
 */
public interface BinaryLinkListener
        extends LinkListener
{
    /**
     * Fired whenever a link to a binary is resolved.
     * 
     * @param sourcePublicationId
     *            - The Identifier of the publication that the source item is part of.
     * @param targetPublicationId
     *            - The Identifier of the publication that the target item is part of.
     * @param sourceItemUri
     *            - The URI of the source item.
     * @param targetItemUri
     *            - The URI of the target item.
     * @param sourceTemplateUri
     *            The URI of the template that creates the context for this link.
     * @param resolved
     *            - true when the link is resolved successfully, false otherwise.
     * @param linkUrl
     *            - The Url this link resolves to.
     * @param binary
     *            - true when the target item is a binary, false otherwise.
     * @param link
     *            - a reference to the link object being processed.
     */
    void binaryLinkNotification(
                             final int sourcePublicationId,
                             final int targetPublicationId,
                             final String sourceItemUri,
                             final String targetItemUri,
                             final String sourceTemplateUri,
                             final boolean resolved,
                             final String linkUrl,
                             final boolean binary,
                             final Link link);
}
