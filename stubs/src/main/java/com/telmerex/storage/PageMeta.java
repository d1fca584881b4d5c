/*
 * Stand-in for the content-delivery storage, which is not part of this project: the metadata of a
 * published page. Only whether it is found matters to its callers.
 */
package com.telmerex.storage;

public class PageMeta {
}
