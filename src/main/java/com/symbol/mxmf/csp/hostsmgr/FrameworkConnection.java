/*
 * Receives the add-on manager connection requested by bindServices and stores its interface in
 * FrameworkBinder.addonManager, clearing it when the service disconnects so
 * getAddonManager returns null again.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.proxy.addon.AddonServiceManagerStub;

class FrameworkConnection
    implements ServiceConnection
{

    final FrameworkBinder outer;

    FrameworkConnection(FrameworkBinder _fw)
    {
        outer = _fw;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        FrameworkBinder.addonManager = AddonServiceManagerStub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        FrameworkBinder.addonManager = null;
    }
}
