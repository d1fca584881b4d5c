/*
 * Implements all three listener interfaces, so one configured class receives page, component and
 * binary notifications, and the tests in this package read its package-private static fields
 * directly.
 */
package com.telmerex.linking;

import com.telmerex.configuration.Configuration;
import com.telmerex.linking.events.BinaryLinkListener;
import com.telmerex.linking.events.ComponentLinkListener;
import com.telmerex.linking.events.PageLinkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener of the tests' cd_link_conf.xml: it keeps its element's Type and the last link of
 * each kind that it is notified of, with the last binary type.
 */
public class RecordingListener implements PageLinkListener, ComponentLinkListener, BinaryLinkListener {

    /**
     * Gets one entry for each configure call, so a Type configured twice appears twice.
     */
    static final List<String> configuredTypes = new ArrayList<String>();
    /**
     * Static, so values persist across instances and tests, and each holds only the most recent
     * notification of its kind.
     */
    static Link lastPageLink;
    static Link lastComponentLink;
    static Link lastBinaryLink;
    static String lastBinaryType;

    public void configure(Configuration configuration) {
        configuredTypes.add(configuration.getAttribute("Type", null));
    }

    public void pageLinkNotification(int publicationId, int targetPageId, String anchor, String linkTagAttributes,
            String linkText, boolean showTextOnFail, String parameters, Link link) {
        lastPageLink = link;
    }

    public void componentLinkNotification(int publicationId, int sourcePageId, int targetComponentId, int excludeTemplateId,
            String linkTagAttributes, String linkText, boolean showTextOnFail, boolean addAnchor, Link link) {
        lastComponentLink = link;
    }

    public void dynamicComponentLinkNotification(int publicationId, int targetPageId, int targetComponentId,
            int targetTemplateId, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters,
            Link link) {
        // Dynamic component links go into the same field as component links, so a test cannot tell
        // the two apart.
        lastComponentLink = link;
    }

    public void binaryLinkNotification(int publicationId, int componentId, String anchor, String linkText,
            String linkTagAttributes, boolean showTextOnFail, String binaryType, boolean isComponent, Link link) {
        lastBinaryLink = link;
        // Kept so a test can check the type read from the binary's metadata.
        lastBinaryType = binaryType;
    }
}
