/*
 * Background task that reapplies a host name saved in shared preferences to net.hostname through a
 * privileged shell script. It first waits for the service's framework helper to provide a command
 * runner. It then stores that runner and a new ShellScriptRunner in the service fields
 * privilegedRunner and scriptRunner, which other code on the service can see.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

public class SetHostNameTask extends AsyncTask {
	final MxHostsMgrCSPService service;

	public SetHostNameTask(MxHostsMgrCSPService service) {
		this.service = service;
	}

	protected String applyStoredHostName(String... args) {
		// Wait for the framework to come up
		int countRetry = 0;
		while (service.frameworkHelper.getPrivilegedRunner() == null) {
			if (countRetry >= 10)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			countRetry++;
		}

		// If the runner is still null after the retries, nothing is applied and the fields stay
		// unchanged.
		if (service.frameworkHelper.getPrivilegedRunner() != null) {
			service.privilegedRunner = service.frameworkHelper.getPrivilegedRunner();

			service.scriptRunner = new ShellScriptRunner(service.getApplicationContext(),
					service.privilegedRunner);

			Context context = service.getApplicationContext();

			SharedPreferences prefs = context.getSharedPreferences("HostnamePrefsFile",
					Context.MODE_PRIVATE);
			// With no saved entry the default "" is used, and the script line becomes "setprop
			// net.hostname " with no argument.
			String sHostName = prefs.getString("HOSTNAME", "");
			Log.i("MxHostMgrCSPService", "To set Host name: " + sHostName);
			service.scriptRunner.writeAndExecute("setprop net.hostname ", sHostName);
		}

		return "";
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// The arguments, an Object[] from the raw execute call, are never read.
		return applyStoredHostName();
	}

}
