package com.telmerex.util;

/**
 * Estimates of the heap size of objects.
 */
public final class ObjectSize {

    /** Object headers, fields and the array header of a String, as a rough constant. */
    private static final int STRING_OVERHEAD = 40;

    private ObjectSize() {
    }

    /**
     * @return the estimated bytes of the string, two per character plus its overhead; 0 for null
     */
    public static int sizeofString(String value) {
        return value == null ? 0 : STRING_OVERHEAD + 2 * value.length();
    }
}
