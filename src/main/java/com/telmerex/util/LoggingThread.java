/*
 * Runs a runnable on its own thread and logs any Throwable it throws under the thread's name, so
 * the failure is recorded instead of escaping run.
 */
package com.telmerex.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A thread that logs whatever its runnable throws.
 */
public class LoggingThread extends Thread {

    private static Logger log = LoggerFactory.getLogger(LoggingThread.class);

    public LoggingThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        // Catching Throwable covers errors as well as exceptions, so the thread ends quietly after
        // the log entry.
        try {
            super.run();
        } catch (Throwable t) {
            log.error("Thread " + getName() + " ended with an error", t);
        }
    }
}
