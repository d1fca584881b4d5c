/*
 * Stand-in for the content-delivery storage, which is not part of this project: one presentation
 * of a component on a published page.
 */
package com.telmerex.storage;

public class LinkInfo {

    private final int pageId;
    private final String url;
    private final int templateId;
    private final int templatePriority;
    private final int componentPosition;

    public LinkInfo(int pageId, String url, int templateId, int templatePriority, int componentPosition) {
        this.pageId = pageId;
        this.url = url;
        this.templateId = templateId;
        this.templatePriority = templatePriority;
        this.componentPosition = componentPosition;
    }

    public int getPageId() {
        return pageId;
    }

    /** @return the URL of the page */
    public String getUrl() {
        return url;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getTemplatePriority() {
        return templatePriority;
    }

    public int getComponentPosition() {
        return componentPosition;
    }
}
