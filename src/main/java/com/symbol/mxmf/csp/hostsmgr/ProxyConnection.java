/*
 * Receives the command runner connection requested by bindServices and stores its interface in
 * FrameworkBinder.privilegedRunner; queryHosts proceeds only once this callback has set it, and a
 * disconnect clears it again.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.symbol.proxy.runner.PrivilegedCommandRunnerStub;

class ProxyConnection
    implements ServiceConnection
{

    final FrameworkBinder outer;

    ProxyConnection(FrameworkBinder fw)
    {
        outer = fw;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        FrameworkBinder.privilegedRunner = PrivilegedCommandRunnerStub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        FrameworkBinder.privilegedRunner = null;
    }
}
