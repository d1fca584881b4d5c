/*
 * Runs the ASP linking singleton as a standalone process. main passes an optional RMI listener
 * port to the socket factory, gets the lazily created singleton and starts its run loop on a
 * LoggingThread. The loop only sleeps in two-second steps until stop clears the running flag or
 * the thread is interrupted. getInstance and flushClassInstance both synchronize on the class, so
 * the shared static instance is built once until flushInstance clears it.
 */
package com.telmerex.linking;

import com.telmerex.configuration.ConfigurationException;
import com.telmerex.util.LoggingThread;
import com.telmerex.util.TelmerexRMISocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASPLinking extends Linking implements Runnable {

    private static Logger log = LoggerFactory.getLogger(ASPLinking.class);

    private static final String RMI_LISTENER_PORT = "-rmiListenerPort=";

    protected static Linking instance = null;

    private ASPLinking() throws ConfigurationException {
        log.debug("ASPLinking constructed");
    }

    /**
     * A ConfigurationException is rethrown as a RuntimeException and leaves instance null, so the
     * next call tries to construct it again.
     */
    public synchronized static Linking getInstance() {
        if (instance == null) {
            try {
                instance = new ASPLinking();
            } catch (ConfigurationException e) {
                log.error("Could not configure ASP Linking!", e);
                throw new RuntimeException("Configuration Exception occurred while attempting to ASP Linking: "
                        + e.getMessage());
            }
        }
        return instance;
    }

    protected void flushInstance() {
        log.warn("FlushInstance called, instance will need to be restarted!");
        flushClassInstance();
    }

    private synchronized static void flushClassInstance() {
        instance = null;
    }

    /**
     * volatile so that a stop call from another thread is seen by the loop, at the latest when the
     * current two-second sleep ends.
     */
    private volatile boolean running = false;

    public void run() {
        running = true;
        if (log != null) {
            log.debug("ASPLinking started");
        }
        try {
            while (running) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException ie) {
            log.warn("ASPLinking interrupted");
        }
    }

    public void stop() {
        running = false;
        log.info("Stopping ASPLinking");
    }

    /**
     * Program entry point.<BR>
     * @param args     command line arguments. Accepted options are:<BR>
     *                 -rmiListenerPort=port - specifies the RMI channel listening port.<BR>
     */
    public final static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String argument = args[i];
            // For example, -rmiListenerPort=1099 passes "1099". Other arguments are ignored, and a
            // repeated option is passed once for each occurrence.
            if (argument.startsWith(RMI_LISTENER_PORT)) {
                String rmiPortStr = argument.substring(RMI_LISTENER_PORT.length());
                TelmerexRMISocketFactory.setRMIChannelListener(rmiPortStr);
            }
        }

        ASPLinking aspLinking = (ASPLinking) getInstance();

        Thread linkingThread = new LoggingThread(aspLinking);
        linkingThread.start();
    }

}
