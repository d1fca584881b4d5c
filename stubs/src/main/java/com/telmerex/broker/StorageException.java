/*
 * Stand-in for the content-delivery storage, which is not part of this project: thrown when the
 * storage file cannot be found or read.
 */
package com.telmerex.broker;

public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
