/*
 * Stand-in for the content-delivery storage, which is not part of this project: the kinds of
 * stored items a DAO can be asked for.
 */
package com.telmerex.storage;

public enum StorageTypeMapping {
    PAGE_META,
    LINK_INFO,
    BINARY_VARIANT,
    BINARY_META,
    COMPONENT_PRESENTATION_META
}
