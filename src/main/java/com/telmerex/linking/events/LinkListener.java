package com.telmerex.linking.events;

import com.telmerex.configuration.Configurable;

/**
 * The LinkListener interface marks classes that receive link notifications.
 */
public interface LinkListener 
				extends Configurable
{
}
