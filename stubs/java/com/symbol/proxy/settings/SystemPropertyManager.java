/*
 * Stand-in for the proxy framework's system property interface: sets one device property.
 */
package com.symbol.proxy.settings;

import android.os.RemoteException;

public interface SystemPropertyManager
{
    void setProperty(String name, String value) throws RemoteException;
}
