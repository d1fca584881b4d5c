/*
 * Turns link-resolution configuration into per-publication settings and ordered listener chains,
 * and relays link notifications to those listeners. Class initialization builds a single shared
 * instance through reloadInstance, and its constructor hands the inherited configuration to
 * configure. configure fills the publication maps and instantiates the component, page and binary
 * listeners named in the Global section. Each notification method then forwards its arguments to
 * the matching list in configuration order. flushInstance discards the shared instance so that the
 * next getInstance builds and configures a new one.
 */
package com.telmerex.linking;

import com.telmerex.Controller;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.linking.events.BinaryLinkListener;
import com.telmerex.linking.events.ComponentLinkListener;
import com.telmerex.linking.events.LinkListener;
import com.telmerex.linking.events.PageLinkListener;
import com.telmerex.util.StringUtils;
import com.telmerex.util.TelmerexRMISocketFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Linking class is called by the tag library and by other components to
 * resolve a URI to a hyperlink that may be placed in the output document.
 * This class must be implemented as a singleton
 */
public class Linking extends Controller implements ComponentLinkListener, BinaryLinkListener, PageLinkListener {

    private static Logger log = LoggerFactory.getLogger(Linking.class);

    /**
     * Returned by the getConfigFileName and getConfigSchemaName overrides further down.
     */
    private static final String CONFIG_FILE_NAME = "cd_link_conf.xml";
    private static final String CONFIG_SCHEMA_NAME = "schemas/cd_link_conf.xsd";

    private static final String MANIFEST_LOCATION = "META-INF/build.properties";
    protected static final String PRODUCT_NAME = "Telmerex CD Linking";

    protected static final String CONFIG_HOST = "Host";
    protected static final String CONFIG_PROTOCOL = "Protocol";
    protected static final String CONFIG_PATH = "Path";
    protected static final String CONFIG_DOMAIN = "Domain";
    protected static final String CONFIG_PORT = "Port";

    private static final String CONFIG_LISTENERS = "LinkListeners";
    private static final String CONFIG_LISTENER_TYPE = "Type";
    private static final String CONFIG_LISTENER_CLASS = "Class";

    // RMI settings
    private static final String CONFIG_RMI_CHANNEL = "RMIChannel";
    private static final String CONFIG_RMI_LISTENER_PORT = "ListenerPort";

    /**
     * Assigned while the class initializes, so a configuration failure in reloadInstance surfaces
     * on first use of the class as an ExceptionInInitializerError wrapping the RuntimeException;
     * volatile lets getInstance read it without locking.
     */
    protected static volatile Linking instance = reloadInstance();


    /**
     * Keyed by the publication's Id attribute; entries come only from configure, and a repeated Id
     * replaces the earlier entry here and in publicationURLs.
     */
    private Map<Integer, Configuration> publications = new HashMap<Integer, Configuration>();
    private Map<Integer, String> publicationURLs = new HashMap<Integer, String>();
    /**
     * Listener lists are kept in configuration order, which is the order the notification methods
     * call them.
     */
    private List<ComponentLinkListener> componentLinkListeners = new ArrayList<ComponentLinkListener>();
    private List<PageLinkListener> pageLinkListeners = new ArrayList<PageLinkListener>();
    private List<BinaryLinkListener> binaryLinkListeners = new ArrayList<BinaryLinkListener>();

    /**
     * The constructor loads the configuration.
     * @throws ConfigurationException when loading or parsing of the configuration fails.
     */
    Linking() throws ConfigurationException {
        configure(configuration);
    }

    /**
     * Rechecks for null under the class lock, so when several threads call getInstance after a
     * flush only the first one constructs and configures a new instance; the rest return it.
     */
    private static synchronized Linking reloadInstance() {
        if (instance == null) {
            try {
                instance = new Linking();

            } catch (ConfigurationException e) {
                String errorMessage =
                        "Fatal error, unable to load the Linking Module";
                log.error(errorMessage, e);
                throw new RuntimeException(errorMessage, e);
            } catch (Throwable e) {
                String errorMessage =
                        "Fatal error, unable to load the Linking Module";
                log.error(errorMessage, e);
                throw new RuntimeException(errorMessage, e);
            }
        }
        return instance;
    }

    protected void flushInstance() {
        log.warn("FlushInstance called, instance will need to be restarted!");
        flushClassInstance();
    }

    /**
     * Clears the shared reference only; callers already holding the old object keep using it, and
     * the next getInstance builds a fresh one.
     */
    private static synchronized void flushClassInstance() {
        instance = null;
    }

    public String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Use this method to Query the current instance.
     * @return bound instance of this object.
     */
    public static Linking getInstance() {
        // Reads the volatile field once so the null check and the returned value refer to the same
        // object even if a flush happens in between.
        Linking current = instance;
        if (current == null) {
            current = reloadInstance();
        }
        return current;
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        this.configuration = configuration;

        if (publications == null) {
            publications = new HashMap<Integer, Configuration>();
        }

        // Set the port used by the Telmerex RMIChannel socket factory.
        Configuration globalConfig = configuration.getChild("Global").getChild(CONFIG_RMI_CHANNEL);
        // A missing ListenerPort attribute yields -1, which leaves the socket factory's port
        // untouched.
        int rmiPort = globalConfig.getAttributeAsInt(CONFIG_RMI_LISTENER_PORT, -1);

        if(rmiPort != -1)
        {
            TelmerexRMISocketFactory.setRMIChannelListener(rmiPort);
        }

        // Read and add configurations for the publications
        List<Configuration> publicationConfigs = configuration.getChild("Publications").getChildren();

        for (Configuration publicationConfig : publicationConfigs) {
            // A publication element without an Id is stored under key 0.
            Integer publicationId = publicationConfig.getAttributeAsInt("Id", 0);
            publications.put(publicationId, publicationConfig);
            Configuration hostConfig = publicationConfig.getChild("Host");
            // The URL is computed once here from the Host element and served later by
            // getPublicationURL(int) without recomputation.
            String pubURL = this.getPublicationURL(hostConfig);
            log.debug("Found Publication URL " + pubURL + " in Publication with Id " + publicationId);
            publicationURLs.put(publicationId, pubURL);
        }

        // Add the Link Listeners
        List<Configuration> listenerConfigs =
                configuration.getChild("Global").getChild(CONFIG_LISTENERS).getChildren();

        for (Configuration listenerConfig : listenerConfigs) {
            // An element whose Type is not Component, Page or Binary, or whose Class is empty, is
            // skipped without logging.
            String listenerType = listenerConfig.getAttribute(CONFIG_LISTENER_TYPE, "");

            if ("Component".equals(listenerType)) {
                String className = listenerConfig.getAttribute(CONFIG_LISTENER_CLASS, "");
                if (!"".equals(className)) {
                    try {
                        // instantiateListenerClass only guarantees a LinkListener, so this
                        // narrower cast fails for a class that implements LinkListener but not
                        // ComponentLinkListener.
                        ComponentLinkListener listener = (ComponentLinkListener)instantiateListenerClass(className);
                        if (listener != null) {
                            // Each listener is configured with its own element before it is added,
                            // so a listener whose configure throws is never registered.
                            listener.configure(listenerConfig);
                            componentLinkListeners.add(listener);
                        }
                    } catch (ClassCastException e) {
                        log.error("Could not cast the configured class " + className +
                                " to a ComponentLinkListener.", e);
                        // Thrown out of configure, this aborts construction of the instance and
                        // leaves the listeners handled so far without a containing Linking.
                        throw new ConfigurationException("Could not cast the configured class " + className +
                                " to a ComponentLinkListener.", e);
                    }
                }
            } else if ("Page".equals(listenerType)) {
                String className = listenerConfig.getAttribute(CONFIG_LISTENER_CLASS, "");
                if (!"".equals(className)) {
                    try {
                        PageLinkListener listener = (PageLinkListener)instantiateListenerClass(className);
                        if (listener != null) {
                            listener.configure(listenerConfig);
                            pageLinkListeners.add(listener);
                        }
                    } catch (ClassCastException e) {
                        log.error("Could not cast the configured class " + className +
                                " to a PageLinkListener.", e);
                        throw new ConfigurationException("Could not cast the configured class " + className +
                                " to a PageLinkListener.", e);
                    }
                }
            } else if ("Binary".equals(listenerType)) {
                String className = listenerConfig.getAttribute(CONFIG_LISTENER_CLASS, "");
                if (!"".equals(className)) {
                    try {
                        BinaryLinkListener listener = (BinaryLinkListener)instantiateListenerClass(className);
                        if (listener != null) {
                            listener.configure(listenerConfig);
                            binaryLinkListeners.add(listener);
                        }
                    } catch (ClassCastException e) {
                        log.error("Could not cast the configured class " + className +
                                " to a BinaryLinkListener.", e);
                        throw new ConfigurationException("Could not cast the configured class " + className +
                                " to a BinaryLinkListener.", e);
                    }
                }
            }


        }
    }

    /**
     * Loads the class by name, rejects it unless it implements LinkListener, and creates it
     * through its no-argument constructor; every failure is logged and rethrown as
     * ConfigurationException so configure can fail as a whole.
     */
    private LinkListener instantiateListenerClass(String className) throws ConfigurationException {
        try {
            Class<? extends LinkListener> c =
                Class.forName(className).asSubclass(LinkListener.class);
            // Class.newInstance requires an accessible no-argument constructor; otherwise it
            // raises IllegalAccessException or InstantiationException, caught below.
            return c.newInstance();
        } catch (ClassNotFoundException e) {
            log.error("ClassNotFoundException; Could not find: " + className, e);
            throw new ConfigurationException("ClassNotFoundException; Could not find: " + className, e);
        } catch (IllegalAccessException e) {
            log.error("IllegalAccessException; Could not access: " + className, e);
            throw new ConfigurationException("IllegalAccessException; Could not access: " + className, e);
        } catch (InstantiationException e) {
            log.error("InstantiationException; Could not instantiate: " + className, e);
            throw new ConfigurationException("InstantiationException; Could not instantiate: " + className, e);
        } catch (ClassCastException e) {
            log.error("ClassCastException: configured class " + className +
            " does not implement the LinkListener interface", e);
            throw new ConfigurationException("ClassCastException: configured class " + className +
            " does not implement the LinkListener interface", e);
        }

    }


    private String getPublicationURL(Configuration config) throws ConfigurationException {

        String strResult = null;

        // Get values from configuration
        String domain = config.getAttribute(CONFIG_DOMAIN, null);
        String protocol = config.getAttribute(CONFIG_PROTOCOL, null);
        // Port defaults to 80 when the Host element omits it; the other values default to null and
        // are passed on as they are.
        int port = config.getAttributeAsInt(CONFIG_PORT, 80);
        String path = config.getAttribute(CONFIG_PATH, null);

        strResult = StringUtils.getFullURLString(protocol, domain, port, path);
        if (strResult != null && strResult.endsWith("/")) {
            strResult = strResult.substring(0, strResult.lastIndexOf("/"));
        }

        return strResult;
    }


    protected String getConfigFileName() {
        return CONFIG_FILE_NAME;
    }

    protected String getConfigSchemaName() {
        return CONFIG_SCHEMA_NAME;
    }

    /**
     * Retrieve the Configuration instance.
     * @param publicationId Int
     * @return com.telmerex.configuration.Configuration
     */
    public Configuration getConfiguration(int publicationId) {
        // Loads the configuration lazily if it is missing, but does not run configure again, so
        // the publications map is not refilled from the newly loaded configuration.
        if (configuration == null) {
            try {
                configuration = loadConfiguration();
            } catch (ConfigurationException e) {
                log.error("Error retrieving configuration for publication "
                + publicationId, e);
                // On a load failure the caller gets null, the same result as for an unknown
                // publication id.
                return null;
            }
        }

        // The int is boxed to Integer for the lookup; an id with no configured publication returns
        // null.
        return publications.get(publicationId);
    }


    public String getPublicationURL(int publicationId) {
        // Returns null for a publication that configure never recorded.
        return publicationURLs.get(publicationId);
    }


 /**
  * Use this method to retrieve the Manifest containing information
  * about this component.
  * @return URL pointing to the manifest of this component.
  */
    public URL getManifestURL() {
        // Resolved through this class's class loader; ClassLoader.getResource returns null when
        // the properties file is not on the classpath.
        return Linking.class.getClassLoader().getResource(MANIFEST_LOCATION);
    }

    @Override
    public void componentLinkNotification(int publicationId, int sourcePageId, int targetComponentId, int excludeTemplateId, String linkTagAttributes, String linkText, boolean showTextOnFail, boolean addAnchor, Link link) {
        // Every listener receives the same Link instance, one after another; an exception from one
        // listener stops the loop and propagates to the caller.
        Iterator<ComponentLinkListener> iterator = componentLinkListeners.iterator();
        while (iterator.hasNext()) {
            ComponentLinkListener listener = iterator.next();
            listener.componentLinkNotification(publicationId, sourcePageId, targetComponentId, excludeTemplateId,
                            linkTagAttributes, linkText, showTextOnFail, addAnchor, link);
        }
    }

    @Override
    public void dynamicComponentLinkNotification(int publicationId, int targetPageId, int targetComponentId, int targetTemplateId, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters, Link link) {
        // Same forwarding as componentLinkNotification, over the same component listener list.
        Iterator<ComponentLinkListener> iterator = componentLinkListeners.iterator();
        while (iterator.hasNext()) {
            ComponentLinkListener listener = iterator.next();
            listener.dynamicComponentLinkNotification(publicationId, targetPageId, targetComponentId, targetTemplateId,
                            linkTagAttributes, linkText, showTextOnFail, parameters, link);

        }
    }

    @Override
    public void binaryLinkNotification(int publicationId, int componentId, String anchor, String linkText, String linkTagAttributes, boolean showTextOnFail, String binaryType, boolean isComponent, Link link) {
        // Forwards to the binary listeners in configuration order; with no binary listeners
        // configured this does nothing.
        Iterator<BinaryLinkListener> iterator = binaryLinkListeners.iterator();
        while (iterator.hasNext()) {
            BinaryLinkListener listener = iterator.next();
            listener.binaryLinkNotification(publicationId, componentId, anchor, linkText, linkTagAttributes, showTextOnFail, binaryType, isComponent, link);
        }
    }

    @Override
    public void pageLinkNotification(int publicationId, int targetPageId, String anchor, String linkTagAttributes, String linkText, boolean showTextOnFail, String parameters, Link link) {
        // Forwards to the page listeners in configuration order; an exception thrown by one
        // listener means the remaining listeners are not called.
        Iterator<PageLinkListener> iterator = pageLinkListeners.iterator();
        while (iterator.hasNext()) {
            PageLinkListener listener = iterator.next();
            listener.pageLinkNotification(publicationId, targetPageId, anchor, linkTagAttributes, linkText, showTextOnFail, parameters, link);
        }
    }

}
