package com.telmerex.configuration;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of an XML configuration. An empty Configuration stands for an element that is
 * not there: it has no children and every attribute takes its default.
 */
public class Configuration {

    private final Element element;

    /**
     * @param element the element, or null for an empty Configuration
     */
    public Configuration(Element element) {
        this.element = element;
    }

    /**
     * Parses the XML document at the given location and returns its root element.
     */
    public static Configuration read(URL url) throws ConfigurationException {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return new Configuration(factory.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new ConfigurationException("Could not read the configuration " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the element's name, or null for an empty Configuration
     */
    public String getName() {
        return element == null ? null : element.getLocalName();
    }

    /**
     * @return the first child element of that name, or an empty Configuration when there is none
     */
    public Configuration getChild(String name) {
        for (Configuration child : getChildren()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return new Configuration(null);
    }

    /**
     * @return all child elements, in document order
     */
    public List<Configuration> getChildren() {
        List<Configuration> children = new ArrayList<Configuration>();
        if (element != null) {
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    children.add(new Configuration((Element) node));
                }
            }
        }
        return children;
    }

    public String getAttribute(String name, String defaultValue) {
        if (element == null || !element.hasAttribute(name)) {
            return defaultValue;
        }
        return element.getAttribute(name);
    }

    /**
     * @throws ConfigurationException when the attribute is there but is not a number
     */
    public int getAttributeAsInt(String name, int defaultValue) throws ConfigurationException {
        String value = getAttribute(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Attribute " + name + " of " + getName() + " is not a number: " + value, e);
        }
    }
}
