package com.telmerex.util;

/**
 * An object that can estimate how many bytes it takes on the heap.
 */
public interface ObjectSizeProvider {

    int getObjectSize();
}
