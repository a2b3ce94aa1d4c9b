/*
 * Stand-in for the proxy framework's add-on manager service, as the binder that its bind hands
 * back. setProperty sets the device property through the device's setprop, found on PATH.
 */
package com.symbol.proxy.addon;

import android.os.Binder;
import android.os.IBinder;

public class AddonServiceManagerStub extends Binder implements AddonServiceManager
{
    public static AddonServiceManager asInterface(IBinder binder)
    {
        return (AddonServiceManager) binder;
    }

    @Override
    public void setProperty(String name, String value)
    {
        try {
            new ProcessBuilder("setprop", name, value).inheritIO().start().waitFor();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
