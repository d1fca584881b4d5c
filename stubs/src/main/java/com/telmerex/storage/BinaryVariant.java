/*
 * Stand-in for the content-delivery storage, which is not part of this project: one published
 * variant of a binary.
 */
package com.telmerex.storage;

public class BinaryVariant {

    private final String url;
    private final boolean component;

    public BinaryVariant(String url, boolean component) {
        this.url = url;
        this.component = component;
    }

    public String getUrl() {
        return url;
    }

    public boolean isComponent() {
        return component;
    }
}
