/*
 * Stand-in for the proxy framework's privileged command runner interface: runs one command line
 * and returns its process id.
 */
package com.symbol.proxy.runner;

import android.os.RemoteException;

public interface PrivilegedCommandRunner
{
    int runCommand(String command) throws RemoteException;
}
