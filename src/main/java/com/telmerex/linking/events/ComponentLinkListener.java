package com.telmerex.linking.events;

import com.telmerex.linking.Link;

/**
 * The ComponentLinkListener receives notifications of links that target a component.
 */
public interface ComponentLinkListener
        extends LinkListener
{
    /**
     * Fired whenever a component link is resolved.
     * 
     * @param sourcePublicationId
     *            - The Identifier of the publication that the source item is part of.
     * @param targetPublicationId
     *            - The Identifier of the publication that the target item is part of.
     * @param sourceComponentId
     *            - The Identifier of the source component.
     * @param targetComponentId
     *            - The Identifier of the target component.
     * @param sourceTemplateUri
     *            The URI of the template that creates the context for this link.
     * @param linkUrl
     *            - The Url this link resolves to.
     * @param linkIsTelmerexUrl
     *            - true when the link Url is a Telmerex Url, false otherwise.
     * @param resolved
     *            - true when the link is resolved successfully, false otherwise.
     * @param link
     *            - a reference to the link object being processed.
     */
    void componentLinkNotification(
                             final int sourcePublicationId,
                             final int targetPublicationId,
                             final int sourceComponentId,
                             final int targetComponentId,
                             final String sourceTemplateUri,
                             final String linkUrl,
                                      final boolean linkIsTelmerexUrl,
                                      final boolean resolved,
                                      final Link link);

  /**
   * Fired whenever a dynamic component link is resolved.
   *
   * @param sourcePublicationId
   *            - The Identifier of the publication that the source item is part of.
   * @param targetPublicationId
   *            - The Identifier of the publication that the target item is part of.
   * @param sourceComponentId
   *            - The Identifier of the source component.
   * @param targetComponentId
   *            - The Identifier of the target component.
   * @param sourceTemplateUri
   *            The URI of the template that creates the context for this link.
   * @param targetTemplateUri
   *            The URI of the template of the target.
   * @param resolved
   *            - true when the link is resolved successfully, false otherwise.
   * @param linkUrl
   *            - The Url this link resolves to.
   * @param link
   *            - a reference to the link object being processed.
   */
  void dynamicComponentLinkNotification(
                                 final int sourcePublicationId,
                                 final int targetPublicationId,
                                 final int sourceComponentId,
                                 final int targetComponentId,
                                 final String sourceTemplateUri,
                                 final String targetTemplateUri,
                                 final boolean resolved,
                                 final  String linkUrl,
                                 final Link link);
}
