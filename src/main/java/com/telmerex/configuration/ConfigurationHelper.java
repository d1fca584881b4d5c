package com.telmerex.configuration;

/**
 * Reads typed settings from a configuration element.
 */
public final class ConfigurationHelper {

    private ConfigurationHelper() {
    }

    /**
     * A null configuration or an absent value gives the default.
     */
    public static boolean getBooleanValue(Configuration configuration, ConfigurationItem item, boolean defaultValue) {
        if (configuration == null) {
            return defaultValue;
        }
        String value = configuration.getAttribute(item.getAttributeName(), null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
