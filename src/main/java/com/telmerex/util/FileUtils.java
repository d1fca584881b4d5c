package com.telmerex.util;

/**
 * File and path helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the part of the url before its last delimiter (the directory of a page), or "" when
     *         the url is null or has no delimiter
     */
    public static String stripPath(String url, String delimiter) {
        int last = url == null ? -1 : url.lastIndexOf(delimiter);
        return last < 0 ? "" : url.substring(0, last);
    }
}
