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

    static final List<String> configuredTypes = new ArrayList<String>();
    static Link lastPageLink;
    static Link lastComponentLink;
    static Link lastBinaryLink;
    static String lastBinaryType;

    public void configure(Configuration configuration) {
        configuredTypes.add(configuration.getAttribute("Type", null));
    }

    public void pageLinkNotification(int a, int b, String c, String d, String e, boolean f, String g, Link link) {
        lastPageLink = link;
    }

    public void componentLinkNotification(int a, int b, int c, int d, String e, String f, boolean g, boolean h, Link link) {
        lastComponentLink = link;
    }

    public void dynamicComponentLinkNotification(int a, int b, int c, int d, String e, String f, boolean g, String h, Link link) {
        lastComponentLink = link;
    }

    public void binaryLinkNotification(int a, int b, String c, String d, String e, boolean f, String g, boolean h, Link link) {
        lastBinaryLink = link;
        lastBinaryType = g;
    }
}
