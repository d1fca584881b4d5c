package com.telmerex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors that occurred on an object, the last one kept apart so a caller can read its cause.
 */
public class ErrorList {

    private final List<Exception> errors = new ArrayList<Exception>();

    private Exception lastError;

    public void setError(String message) {
        setError(message, null);
    }

    public void setError(String message, Throwable cause) {
        lastError = new Exception(message, cause);
        errors.add(lastError);
    }

    public void resetLastError() {
        lastError = null;
    }

    /**
     * @return the last error, its message and cause, or null when none occurred since the last reset
     */
    public Exception getLastError() {
        return lastError;
    }

    public int size() {
        return errors.size();
    }
}
