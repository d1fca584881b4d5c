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
     * @param publicationId
     *            - The Identifier of the publication that the link is made in.
     * @param sourcePageId
     *            - The Identifier of the source page.
     * @param targetComponentId
     *            - The Identifier of the target component.
     * @param excludeTemplateId
     *            - The Identifier of the template that is excluded when choosing the target page.
     * @param linkTagAttributes
     *            - The attributes of the &lt;a&gt; tag, or null.
     * @param linkText
     *            - The text of the link.
     * @param showTextOnFail
     *            - true when the text is shown if the link is not resolved, false otherwise.
     * @param addAnchor
     *            - true when the link gets the component's position as its anchor, false otherwise.
     * @param link
     *            - a reference to the link object being processed.
     */
    void componentLinkNotification(
                             final int publicationId,
                             final int sourcePageId,
                             final int targetComponentId,
                             final int excludeTemplateId,
                             final String linkTagAttributes,
                             final String linkText,
                                      final boolean showTextOnFail,
                                      final boolean addAnchor,
                                      final Link link);

  /**
   * Fired whenever a dynamic component link is resolved.
   *
   * @param publicationId
   *            - The Identifier of the publication that the link is made in.
   * @param targetPageId
   *            - The Identifier of the target page.
   * @param targetComponentId
   *            - The Identifier of the target component.
   * @param targetTemplateId
   *            - The Identifier of the template of the target component presentation.
   * @param linkTagAttributes
   *            - The attributes of the &lt;a&gt; tag, or null.
   * @param linkText
   *            - The text of the link.
   * @param showTextOnFail
   *            - true when the text is shown if the link is not resolved, false otherwise.
   * @param parameters
   *            - The URL parameters that name the component and template.
   * @param link
   *            - a reference to the link object being processed.
   */
  void dynamicComponentLinkNotification(
                                 final int publicationId,
                                 final int targetPageId,
                                 final int targetComponentId,
                                 final int targetTemplateId,
                                 final String linkTagAttributes,
                                 final String linkText,
                                 final boolean showTextOnFail,
                                 final  String parameters,
                                 final Link link);
}
