/*
 * Runs one shell command line with elevated rights. It writes the line to a script file in the
 * app's files directory and passes "/system/bin/sh" plus that path to a PrivilegedCommandRunner.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.Context;
import android.util.Log;

import com.symbol.proxy.runner.PrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ShellScriptRunner {

	private Context context;
	/**
	 * Static, so every instance uses whichever runner the most recent constructor call supplied.
	 */
	private static PrivilegedCommandRunner privilegedRunner;

	ShellScriptRunner(Context context, PrivilegedCommandRunner pRunner) {
		this.context = context;
		privilegedRunner = pRunner;
	}

	public int writeAndExecute(String command, String values) {
		String line = "";
		String filename = "chownPersistFiles";
		int processID = -1;

		// Quote the value so the shell treats it as a single literal argument
		String quotedValues = (values == null || values.isEmpty()) ? ""
				: "'" + values.replace("'", "'\\''") + "'";
		line = command + quotedValues + "\n";
		try {
			filename = this.context.getFilesDir().getAbsolutePath() + "/" + "chownPersistFiles";

			File fl = new File(filename);
			// Deleting and recreating the file means it holds only this call's line, never lines
			// from earlier calls.
			fl.delete();
			fl.createNewFile();
			FileWriter out = new FileWriter(fl);

			if (StartHostsMgrCSPService.debug) {
				Log.d("MxPersistCSPService", line);
			}
			// write file
			out.write(line);
			// close file
			out.flush();
			out.close();

		} catch (IOException e) {
			if (StartHostsMgrCSPService.debug) {
				Log.e("MxPersistCSPService", "reducedSettings IOEception exception!", e);
			}
			// A script that could not be written is not run.
			return processID;
		}

		try {
			if (privilegedRunner != null) {
				processID = privilegedRunner.runCommand("/system/bin/sh " + filename);

				if (StartHostsMgrCSPService.debug) {
					Log.d("MxPersistCSPService", "processID " + processID);
				}
			} else {
				if (StartHostsMgrCSPService.debug) {
					Log.e("MxPersistCSPService", "mPrivilegedCommandRunner is null!");
				}
			}

		} catch (Exception e) {
			if (StartHostsMgrCSPService.debug) {
				Log.e("MxPersistCSPService", "reducedSettings mPrivilegedCommandRunner exception!", e);
			}
		}

		// Returns the value from runCommand, or -1 when the script cannot be written or the runner is
		// null or throws.
		return processID;
	}

}
