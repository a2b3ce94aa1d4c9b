/*
 * A boot receiver that starts the HostsMgr service only after BOOT_COMPLETED, and only when the
 * private preferences file holds a non-empty HOSTNAME. It adds the extra that makes the service
 * run its hostname task.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class StartHostsMgrCSPService extends BroadcastReceiver
{
    private static final String TAG = "StartHostsMgrCSPService";

    /**
     * Shared switch that gates debug logging in every class of this package.
     */
    public static boolean debug = true;

    @Override
    public void
    onReceive(Context context, Intent intent) {
        if (debug) Log.i(TAG, "StartHostsMgrCSPService based on receiving this intent:" + intent);

        // Case-insensitive match; any other action is ignored.
        if (intent.getAction().compareToIgnoreCase("android.intent.action.BOOT_COMPLETED") == 0)
        {
            // Check if we have a hostname saved in our preferences...
            SharedPreferences sharedPrefs = context.getSharedPreferences("HostnamePrefsFile", Context.MODE_PRIVATE);
            String hostname = sharedPrefs.getString("HOSTNAME", "");
            if (hostname != null && hostname.length() > 0)
            {
                Intent newIntent = new Intent();
                // An explicit component, so the intent reaches only that service class.
                newIntent.setComponent(new ComponentName("com.symbol.mxmf.csp.hostsmgr", "com.symbol.mxmf.csp.hostsmgr.MxHostsMgrCSPService"));
                newIntent.putExtra("HOST_MGR_BOOT_COMPLETE", true);

                // Start the HostsMgr CSP Service
                context.startService(newIntent);
            }
        }
    }
}
