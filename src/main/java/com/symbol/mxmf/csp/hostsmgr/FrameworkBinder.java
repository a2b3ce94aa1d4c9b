/*
 * Binds to two proxy framework services and keeps their interfaces in static fields that the
 * connection callbacks set and clear. Because the fields are static, every FrameworkBinder
 * instance sees the same connections, and the getters return null until the system calls
 * onServiceConnected. ProxyConnection fills privilegedRunner with a PrivilegedCommandRunner, and
 * FrameworkConnection fills addonManager with an AddonServiceManager.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.symbol.proxy.addon.AddonServiceManager;
import com.symbol.proxy.runner.PrivilegedCommandRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FrameworkBinder
{
    private static String TAG = "MxPersistMgr";
    private Context context;
    static AddonServiceManager addonManager;
    /**
     * queryHosts tests getPrivilegedRunner for null to tell whether the command runner is
     * connected.
     */
    static PrivilegedCommandRunner privilegedRunner = null;
    BlockingQueue pendingQueue = new LinkedBlockingQueue();
    private ServiceConnection addonConnection = new FrameworkConnection(this);
    public ServiceConnection runnerConnection = new ProxyConnection(this);

    public FrameworkBinder(Context context)
    {
        this.context = context;

        if (StartHostsMgrCSPService.debug) Log.i(TAG, "MxFrameworkHelper:  mContextFrameworkService=" + this.context);
    }

    public PrivilegedCommandRunner getPrivilegedRunner()
    {
        return privilegedRunner;
    }

    public AddonServiceManager getAddonManager()
    {
        return addonManager;
    }

    public void bindServices()
    {
        try
        {
            Intent intentRunner = new Intent("com.symbol.osx.proxyframework.IPrivilegedCommandRunner");
            // setPackage makes the intent explicit, which newer Android releases require for
            // bindService.
            intentRunner.setPackage("com.symbol.osx.proxyframework");

            // BIND_AUTO_CREATE starts the target service if it is not already running.
            context.bindService(intentRunner, runnerConnection, Context.BIND_AUTO_CREATE);

            Intent intentAddonManager = new Intent("com.symbol.osx.proxyframework.IMxAddonServiceManager");
            intentAddonManager.setPackage("com.symbol.osx.proxyframework");

            context.bindService(intentAddonManager, addonConnection, Context.BIND_AUTO_CREATE);

        }
        catch(SecurityException securityexception)
        {
            securityexception.printStackTrace();
        }
    }

    public void unbindServices()
    {
        context.unbindService(runnerConnection);
        context.unbindService(addonConnection);
    }

}
