package com.telmerex;

import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;

import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Base of the components that are driven by an XML configuration file. The file and its schema
 * are found on the class loader, so a folder put first on the class path overrides them.
 */
public abstract class Controller {

    protected Configuration configuration;

    /**
     * Loads and validates the configuration. It does not configure: a subclass does that once its
     * own fields exist.
     */
    protected Controller() throws ConfigurationException {
        configuration = loadConfiguration();
    }

    protected abstract String getConfigFileName();

    protected abstract String getConfigSchemaName();

    /**
     * @return the root element of the configuration file, validated against its schema
     * @throws ConfigurationException when the file or the schema is missing, or the file fails the schema
     */
    protected Configuration loadConfiguration() throws ConfigurationException {
        ClassLoader loader = getClass().getClassLoader();
        URL file = loader.getResource(getConfigFileName());
        if (file == null) {
            throw new ConfigurationException("Configuration file " + getConfigFileName() + " not found on the class path");
        }
        URL schema = loader.getResource(getConfigSchemaName());
        if (schema == null) {
            throw new ConfigurationException("Configuration schema " + getConfigSchemaName() + " not found on the class path");
        }
        try {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema)
                    .newValidator().validate(new StreamSource(file.toString()));
        } catch (SAXException | IOException e) {
            throw new ConfigurationException("Configuration file " + file + " is not valid: " + e.getMessage(), e);
        }
        return Configuration.read(file);
    }
}
