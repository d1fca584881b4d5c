/*
 * Checks that building a Controller fails with a ConfigurationException whose message gives the
 * reason, both when the file is absent from the class path and when it fails its schema.
 */
package com.telmerex;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;

import org.junit.jupiter.api.Test;

class ControllerTest {

    private static Configuration load(String fileName) throws ConfigurationException {
        // The constructor loads the configuration at once, so any failure is thrown here inside
        // assertThrows rather than later, when the field is read.
        return new Controller() {
            protected String getConfigFileName() {
                return fileName;
            }

            protected String getConfigSchemaName() {
                return "schemas/cd_link_conf.xsd";
            }
        }.configuration;
    }

    @Test
    void missingOrInvalidConfigurationFailsWithTheReason() {
        ConfigurationException missing = assertThrows(ConfigurationException.class, () -> load("no_such_conf.xml"));
        assertTrue(missing.getMessage().contains("no_such_conf.xml not found"), missing.getMessage());

        ConfigurationException invalid = assertThrows(ConfigurationException.class, () -> load("invalid_link_conf.xml"));
        // The word "one" comes from the validator's message about the invalid file, so this check
        // relies on that wording.
        assertTrue(invalid.getMessage().contains("is not valid") && invalid.getMessage().contains("one"), invalid.getMessage());
    }
}
