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
     * @param publicationId
     *            - The Identifier of the publication that the binary is part of.
     * @param componentId
     *            - The Identifier of the binary component.
     * @param anchor
     *            - The anchor of the link, or null.
     * @param linkText
     *            - The text of the link.
     * @param linkTagAttributes
     *            - The attributes of the &lt;a&gt; tag, or null.
     * @param showTextOnFail
     *            - true when the text is shown if the link is not resolved, false otherwise.
     * @param binaryType
     *            - The type of the binary, or "" when its variant is not found.
     * @param isComponent
     *            - true when the binary variant is a component, false otherwise.
     * @param link
     *            - a reference to the link object being processed.
     */
    void binaryLinkNotification(
                             final int publicationId,
                             final int componentId,
                             final String anchor,
                             final String linkText,
                             final String linkTagAttributes,
                             final boolean showTextOnFail,
                             final String binaryType,
                             final boolean isComponent,
                             final Link link);
}
