package com.telmerex.util;

/**
 * String helpers for building URLs.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Builds protocol://domain[:port]path. The protocol defaults to http, and the port is left out
     * when it is the protocol's default (80 for http, 443 for https).
     *
     * @return the URL, or null when the domain is empty
     */
    public static String getFullURLString(String protocol, String domain, int port, String path) {
        if (isEmpty(domain)) {
            return null;
        }
        if (isEmpty(protocol)) {
            protocol = "http";
        }
        boolean defaultPort = ("http".equalsIgnoreCase(protocol) && port == 80)
                || ("https".equalsIgnoreCase(protocol) && port == 443);
        return protocol + "://" + domain + (defaultPort ? "" : ":" + port) + (path == null ? "" : path);
    }

    /**
     * Joins a host and a path with exactly one / between them.
     *
     * @return the path alone when the host is empty
     */
    public static String joinHostStringAndPath(String host, String path) {
        if (isEmpty(host)) {
            return path;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return path.startsWith("/") ? host + path : host + "/" + path;
    }
}
