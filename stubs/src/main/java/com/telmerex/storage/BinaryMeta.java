/*
 * Stand-in for the content-delivery storage, which is not part of this project: the metadata of a
 * published binary.
 */
package com.telmerex.storage;

public class BinaryMeta {

    private final String binaryType;

    public BinaryMeta(String binaryType) {
        this.binaryType = binaryType;
    }

    public String getBinaryType() {
        return binaryType;
    }
}
