/*
 * Stand-in for the page host, which is not part of this project: it does the host's part of
 * building a link class for a publication and calling it with the URIs of a page template.
 */
package com.telmerex.jni;

import com.telmerex.linking.BinaryLink;
import com.telmerex.linking.ComponentLink;
import com.telmerex.linking.DynamicComponentLink;
import com.telmerex.linking.PageLink;

public class LinkingHost {

    private static final String USAGE = "usage: LinkingHost page PUB PAGE TEXT | component PUB SOURCE_PAGE COMPONENT"
            + " EXCLUDED_TEMPLATE TEXT | binary PUB BINARY VARIANT TEXT | dynamic PUB PAGE COMPONENT TEMPLATE TEXT";

    public static void main(String[] args) {
        String kind = args.length > 0 ? args[0] : "";
        if ("page".equals(kind) && args.length == 4) {
            System.out.println(new PageLink(args[1]).getLinkAsString(args[2], null, null, args[3], true));
        } else if ("component".equals(kind) && args.length == 6) {
            System.out.println(new ComponentLink(args[1]).getLinkAsString(args[2], args[3], args[4], null, args[5], true));
        } else if ("binary".equals(kind) && args.length == 5) {
            System.out.println(new BinaryLink(args[1]).getLinkAsString(args[2], args[3], null, args[4], null, true));
        } else if ("dynamic".equals(kind) && args.length == 6) {
            System.out.println(new DynamicComponentLink(args[1]).getLinkAsString(args[2], args[3], args[4], null, args[5], true));
        } else {
            System.out.println(USAGE);
        }
    }
}
