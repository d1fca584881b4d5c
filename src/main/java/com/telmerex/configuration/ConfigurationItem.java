package com.telmerex.configuration;

/**
 * Settings read through ConfigurationHelper, each named by its attribute.
 */
public enum ConfigurationItem {

    /** The AddComponentLinkInfo attribute of a Publication element. */
    LINKING_ADD_COMPONENT_LINK_INFO("AddComponentLinkInfo");

    private final String attributeName;

    ConfigurationItem(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
