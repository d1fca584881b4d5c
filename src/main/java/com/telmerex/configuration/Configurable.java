package com.telmerex.configuration;

/**
 * Marks classes that are set up from their own configuration element.
 */
public interface Configurable {

    void configure(Configuration configuration) throws ConfigurationException;
}
