/*
 * Stand-in for the proxy framework's command runner service, as the binder that its bind hands
 * back. runCommand runs the command line on this machine, each program by its own name found on
 * PATH (the device's /system/bin/sh is this machine's sh), waits for it and returns its process id.
 */
package com.symbol.proxy.runner;

import android.os.Binder;
import android.os.IBinder;

import java.io.File;

public class PrivilegedCommandRunnerStub extends Binder implements PrivilegedCommandRunner
{
    public static PrivilegedCommandRunner asInterface(IBinder binder)
    {
        return (PrivilegedCommandRunner) binder;
    }

    @Override
    public int runCommand(String command)
    {
        String[] args = command.trim().split("\\s+");
        args[0] = new File(args[0]).getName();
        try {
            Process process = new ProcessBuilder(args).inheritIO().start();
            process.waitFor();
            return (int) process.pid();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
