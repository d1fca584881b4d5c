package com.telmerex.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The RMI socket factory of this JVM. Once a listener port is set, an RMI object exported on port
 * 0 listens on that port instead of an anonymous one.
 */
public class TelmerexRMISocketFactory extends RMISocketFactory {

    private static Logger log = LoggerFactory.getLogger(TelmerexRMISocketFactory.class);

    private static volatile int listenerPort = 0;

    /**
     * Keeps the port and installs the factory, once.
     */
    public static synchronized void setRMIChannelListener(int port) {
        listenerPort = port;
        log.debug("RMI channel listener port set to " + port);
        if (!(RMISocketFactory.getSocketFactory() instanceof TelmerexRMISocketFactory)) {
            try {
                RMISocketFactory.setSocketFactory(new TelmerexRMISocketFactory());
            } catch (IOException e) {
                log.error("Could not install the RMI socket factory", e);
            }
        }
    }

    /**
     * A value that is not a number is logged and ignored.
     */
    public static void setRMIChannelListener(String port) {
        try {
            setRMIChannelListener(Integer.parseInt(port.trim()));
        } catch (NumberFormatException e) {
            log.error("Ignoring RMI listener port that is not a number: " + port);
        }
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port == 0 ? listenerPort : port);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }
}
