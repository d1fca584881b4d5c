/*
 * Exercises Linking and ASPLinking. The first test reads publication URLs and elements from the
 * Linking singleton, then configures a fresh Linking with an RMI listener port. The second checks
 * that configured listeners receive each kind of link and that a listener class of the wrong type
 * is refused. The third starts ASPLinking on a free port and stops it. The installed RMI socket
 * factory and RecordingListener's static fields are JVM-wide, so state set by one test is seen by
 * the others.
 */
package com.telmerex.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.util.LoggingThread;

import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinkingTest {

    /**
     * A marker remote interface, only so that an object can be exported over RMI.
     */
    interface Ping extends Remote {
    }

    /**
     * Configuration.read only parses the file and does not validate it, so a test file needs no
     * matching schema.
     */
    private static Configuration testConfiguration(String name) throws ConfigurationException {
        return Configuration.read(LinkingTest.class.getClassLoader().getResource(name));
    }

    @Test
    void configurationGivesPublicationHostsAndElements() throws Exception {
        Linking linking = Linking.getInstance();
        assertEquals("http://www.example.com", linking.getPublicationURL(1));
        assertEquals("https://secure.example.com:8443/site", linking.getPublicationURL(2));
        assertNull(linking.getPublicationURL(3));
        assertEquals("Publication", linking.getConfiguration(2).getName());
        assertEquals("true", linking.getConfiguration(2).getAttribute("AddComponentLinkInfo", null));
        assertNotNull(linking.getManifestURL());

        new Linking().configure(testConfiguration("rmi_link_conf.xml"));
        // TelmerexRMISocketFactory maps a request for port 0 to the configured listener port, so
        // this socket is expected to bind 47311 rather than an anonymous port.
        try (ServerSocket anonymous = RMISocketFactory.getSocketFactory().createServerSocket(0)) {
            assertEquals(47311, anonymous.getLocalPort());
        }
    }

    @Test
    void configuredListenersAreNotifiedOfTheirKind() throws Exception {
        Linking.getInstance();
        assertTrue(RecordingListener.configuredTypes.containsAll(List.of("Page", "Component", "Binary")));

        Link component = new ComponentLink(1).getLink(500);
        assertSame(component, RecordingListener.lastComponentLink);
        Link page = new PageLink(1).getLink(47);
        assertSame(page, RecordingListener.lastPageLink);
        Link binary = new BinaryLink(1).getLink("tcm:1-200", null, null, "Logo", null, false);
        assertSame(binary, RecordingListener.lastBinaryLink);

        ConfigurationException notAListener = assertThrows(ConfigurationException.class,
                () -> new Linking().configure(testConfiguration("bad_listener_conf.xml")));
        // Expects the message to name the configured class that is not a listener.
        assertTrue(notAListener.getMessage().contains("java.lang.String"));
    }

    @Test
    void aspLinkingStartsOnTheGivenRmiPortAndRunsUntilStopped() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port, and closing the socket releases it
        // for ASPLinking to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ASPLinking.main(new String[] {"-rmiListenerPort=" + port});
        // The only RMI export of the tests: RMI keeps an anonymous port open for the JVM's life.
        Ping ping = new Ping() {
        };
        // The export goes through the installed socket factory, which swaps port 0 for the
        // listener port that main is expected to have set, so it listens on port.
        UnicastRemoteObject.exportObject(ping, 0);
        // The connect throws if nothing listens on port, which would fail the test.
        new Socket("localhost", port).close();
        UnicastRemoteObject.unexportObject(ping, true);

        // Finds the LoggingThread that is expected to be running; orElseThrow fails the test when
        // there is none.
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof LoggingThread).findFirst().orElseThrow();
        assertTrue(thread.isAlive());
        ((ASPLinking) ASPLinking.getInstance()).stop();
        // Waits at most five seconds for the thread to end after stop.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
