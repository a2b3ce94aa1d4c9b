/*
 * Answers HostsMgr queries and applies a HOSTNAME setting for requests that arrive parsed into an
 * XmlUtil. The process method serves reads. VERSION returns this package's version name, and
 * HOSTNAME returns the output of getprop net.hostname. The processWithValue method validates a new
 * host name and writes it to the net.hostname property. Both methods report through the inherited
 * status field and return a result code. On API level 21 and above, the property goes through the
 * settings provider. Below that, a privileged shell script sets it and the name is kept in shared
 * preferences so it can be applied again later.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.symbol.proxy.runner.PrivilegedCommandRunner;
import com.symbol.proxy.settings.SystemPropertyManager;
import com.symbol.xmlparse.QueryUtil;
import com.symbol.xmlparse.XmlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;


public class HostsMgrCharacteristic extends ParamHandler {

    private static String logTag = "HostMgrCharacteristic";

    private static SystemPropertyManager systemSettings;

    /**
     * Static and replaced on every pre-21 host name change, so all instances share the most
     * recently built runner.
     */
    static ShellScriptRunner scriptRunner = null;
    /**
     * API level at or above which the property is set through SystemPropertyManager instead of a
     * shell script.
     */
    private static int settingsApiLevel = Build.VERSION_CODES.LOLLIPOP;
    private Context context;
    String hostName = "";
    /**
     * Instance state shared by both entry points; each call resets it first so an earlier error
     * does not leak into the next result.
     */
    private int resultCode = RESULT_OK;
    private static PrivilegedCommandRunner privilegedRunner;

    private String[] supportedParamNames = {
            "HOSTNAME"

    };

    private String[] supportedQueryNames = {
            "VERSION",
            "HOSTNAME"
    };

    FrameworkBinder runnerProvider = null;
    FrameworkBinder settingsProvider = null;

  public  HostsMgrCharacteristic(Context context, FrameworkBinder runnerProvider, FrameworkBinder settingsProvider) {
        // The array given to addQueryNames lists VERSION then HOSTNAME, matching cases 0 and 1 in
        // process; the one given to addParamNames holds only HOSTNAME, matching case 0 in
        // processWithValue, so reordering either array shifts the switch cases.
        addParamNames(supportedParamNames);
        addQueryNames(supportedQueryNames);

        this.context = context;

        this.runnerProvider = runnerProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Scans character by character with Character.isWhitespace and returns true at the first hit,
     * so tabs and newlines count too; "my host" stops at index 2, while null or "" returns false.
     */
    public  static boolean containsWhitespace(String host) {
        if (host != null ) {
            for(int i = 0; i < host.length(); i++) {
                if(Character.isWhitespace(host.charAt(i))) {
                    Log.i(logTag, "Hostname has white space");

                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Runs getprop in a child process and joins its output lines with "\n", so a name dev01 comes
     * back as "dev01"; an IOException is swallowed and whatever was collected, possibly "", is
     * returned.
     */
    private String readHostName()
    {
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        try {
            Process p = Runtime.getRuntime().exec("getprop net.hostname");

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while((line = in.readLine()) != null) {

                stringBuilder.append(line + "\n");
            }
            in.close();
        } catch (IOException e) {

        }

        return stringBuilder.toString().trim();
    }
    @Override
    public int process(String query, XmlUtil parser) throws PackageManager.NameNotFoundException {

        if (StartHostsMgrCSPService.debug) {
            Log.d(logTag, "handleQuery method::" +query);
        }

        resultCode = RESULT_OK;

        // Matching is case-insensitive because the query is upper-cased, so "version" selects
        // VERSION.
        if (!queryNames.contains(query.toUpperCase())) {
            status = QueryUtil.addParamError(QueryUtil.createErrorResponse(parser, "HostsMgr", "unsupported"),
                    "HostsMgr", query, query,
                    "Param query is not supported");
            return RESULT_ERROR;
        }

        switch(queryNames.indexOf(query.toUpperCase())) {
            case 0: { // VERSION
                if (StartHostsMgrCSPService.debug) {
                    Log.d(logTag, "handleQuery method::" +query);
                }
                // NameNotFoundException from getPackageInfo is not caught here and propagates to
                // the caller, as the signature declares.
                status = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                resultCode = RESULT_OK;
            }
            break;
            case 1: { // HOSTNAME
                String currentHostName = readHostName();

                if (StartHostsMgrCSPService.debug) {
                    Log.d(logTag, "handleQuery GetHostName::" + currentHostName );
                }

                // Status gets a fresh read of the property; the earlier read feeds only the debug
                // log.
                status = readHostName();
                resultCode = RESULT_OK;
            }
            break;


            // Reached only for an index that has no case above.
            default: {
                status = QueryUtil.addParamError(QueryUtil.createErrorResponse(parser, "HostsMgr", "invalid"),
                        "HostsMgr", query, query,
                        "Wrong value of param - query");
                resultCode = RESULT_ERROR;
            }
            break;
        }
        return resultCode;
    }

    @Override
    public int processWithValue(String type, String value, XmlUtil parser) throws RemoteException {
        resultCode = RESULT_OK;
        // On success the caller receives this status text; every error path overwrites status and
        // returns early.
        status = "ERR_SUCCESS";

        if (StartHostsMgrCSPService.debug) {
            Log.d(logTag, "param Type is in handleParameter:: " + type);
        }

        if (!paramNames.contains(type.toUpperCase())) {
            status = QueryUtil.addParamError(QueryUtil.createErrorResponse(parser, "HostsMgr", "unsupported"),
                    "HostsMgr", type, value,
                    "Param type is not supported");
            return RESULT_ERROR;
        }

        if (StartHostsMgrCSPService.debug) {
            Log.d(logTag, "param Type is in handleParameter:: " + type + "  value is ::" + value);
        }

        switch (paramNames.indexOf(type.toUpperCase())) {

            case 0: { // HOSTNAME

                if (StartHostsMgrCSPService.debug) {
                    Log.d(logTag, "Received Host name!!!");
                }

                // A name is rejected when it is null, empty or contains any whitespace, before any
                // property is touched.
                if ((value == null) || value.isEmpty()||(containsWhitespace(value))) {
                    status = QueryUtil.addParamError(QueryUtil.createErrorResponse(parser, "HostsMgr", "invalid"),
                            "HostsMgr", type, value,
                            "Param value is null or illegal");
                    return RESULT_ERROR;
                }

                if(Build.VERSION.SDK_INT >=settingsApiLevel ) {


                    // The settings provider supplies a SystemPropertyManager, kept in the static
                    // field for later calls.
                    systemSettings = settingsProvider.getAddonManager();
                    systemSettings.setProperty("net.hostname",value);

                } else {

                        // A new ShellScriptRunner is built each time, which also resets that class's
                        // static runner.
                        privilegedRunner = this.runnerProvider.getPrivilegedRunner();
                        scriptRunner = new ShellScriptRunner(context, privilegedRunner);
                        scriptRunner.writeAndExecute("setprop net.hostname ", value);

                    if (StartHostsMgrCSPService.debug) {
                        Log.i(logTag, "Save in Preferences");
                    }
                    // Store the hostname so SetHostNameTask can apply it again
                    SharedPreferences prefs = context.getSharedPreferences("HostnamePrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("HOSTNAME", value);
                    // commit writes synchronously and returns a success flag, which is ignored
                    // here.
                    editor.commit();
                }

            }

            break;


        }
        if (StartHostsMgrCSPService.debug) {
            Log.i(logTag, "#Return value from handleParameter:: " + resultCode);
        }
        // Only the success path reaches this point, so the value is RESULT_OK.
        return resultCode;
    }

}
