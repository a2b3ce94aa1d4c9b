/*
 * Stand-in for the proxy framework's add-on manager interface, which sets device properties.
 */
package com.symbol.proxy.addon;

import com.symbol.proxy.settings.SystemPropertyManager;

public interface AddonServiceManager extends SystemPropertyManager
{
}
