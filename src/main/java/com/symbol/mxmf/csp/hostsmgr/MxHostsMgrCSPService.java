/*
 * An Android service that, on creation, binds to two proxy framework services and then handles
 * HostsMgr request XML. queryHosts checks the characteristic type and waits up to about a second
 * for getPrivilegedRunner to become non-null. It then passes each parameter's value to a fresh
 * HostsMgrCharacteristic, re-parsing the handler's status XML after NEXT or SKIP so later steps
 * see the updated document. Query names are then processed one by one and their status strings
 * combined into the reply. A start carrying the HOST_MGR_BOOT_COMPLETE extra runs SetHostNameTask
 * instead.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.symbol.mxmf.MxBinder;
import com.symbol.proxy.runner.PrivilegedCommandRunner;
import com.symbol.xmlparse.QueryUtil;
import com.symbol.xmlparse.XmlUtil;

public class MxHostsMgrCSPService extends Service
{
    private static final String TAG = "MxHostMgrCSPService";

    /**
     * Replaced on every queryHosts call, so handler state does not carry across requests.
     */
    private HostsMgrCharacteristic queryHandler = null;
    FrameworkBinder frameworkHelper = null;
    static ShellScriptRunner scriptRunner = null;
    static PrivilegedCommandRunner privilegedRunner;
    /**
     * The same binder instance is returned to every client that binds.
     */
    private final MxBinder binder = new ProcessXmlHandler(this);

    @Override
    public IBinder
    onBind(Intent intent) {
        return binder;
    }

    @Override
    public void
    onCreate() {
        super.onCreate();
        if (StartHostsMgrCSPService.debug) Log.d(TAG, "onCreate = ");

        // Setup the connection to the Framework Addon mgr and the Priviledged Command runner.
        frameworkHelper = new FrameworkBinder(getApplicationContext());
        // Binding completes through later callbacks, so the connections may not be ready when the
        // first request arrives; queryHosts waits for that.
        frameworkHelper.bindServices();
    }

    @Override
    public void
    onDestroy() {
        frameworkHelper.unbindServices();
        super.onDestroy();
    }

    @Override
    public int
    onStartCommand(Intent intent, int flags, int startId) {
        if (StartHostsMgrCSPService.debug) Log.d(TAG, "onStartCommand: flags=" + flags + " startId=" + startId + " intent=" + intent);

        // Only the boot receiver sets this extra; any other start just logs and returns.
        if (intent != null && intent.getBooleanExtra("HOST_MGR_BOOT_COMPLETE", false)) {
            new SetHostNameTask(this).execute("");
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it unless a new
        // start arrives.
        return Service.START_NOT_STICKY;
    }

    String
    queryHosts(String queryXml) {
        // Until a handler status replaces it, the request XML itself is what gets returned.
        String retVal = queryXml;

        int numTypes = 1;
        String[] names = new String[numTypes];
        String[] values = new String[numTypes];
        String[] descs = new String[numTypes];

        XmlUtil parserObj = null;
        String[] queryResult = null;
        String[] paramNames = null;
        int ret = 0;

        parserObj = new XmlUtil(queryXml);
        String[] types = QueryUtil.getTypes(parserObj);
        // Only the first type is checked; otherwise the reply is a Query Error characteristic with
        // a single Reason of "Not Found".
        if (!types[0].equalsIgnoreCase("HostsMgr")) {
            // return Characteristics Error
            int i = 0;
            names[i] = "Reason";
            values[i] = "Not Found";
            descs[i] = "Characteristic Types is not HostMgr CSP";

            // Return the result to the client...
            retVal = QueryUtil.createErrorCharacteristic(null, "HostsMgr", "Query Error", names, values, descs).toXmlString(false);
            return retVal;
        }

        int delayCount = 0;
        // At most 10 sleeps of 100 ms, about one second in all; an interrupted sleep still counts
        // as an attempt.
        while (frameworkHelper.getPrivilegedRunner() == null && delayCount < 10) {
            try {
                ++delayCount;
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (frameworkHelper.getPrivilegedRunner() == null) {
            XmlUtil testXml = new XmlUtil(queryXml);
            Log.e(TAG, "### HostsMgr Connect service is not ready");
            retVal = QueryUtil.createErrorString(testXml, "HostsMgr", "Connect Proxy service is not ready");
            return retVal;
        }

        // frameworkHelper fills both helper arguments of the handler.
        queryHandler = new HostsMgrCharacteristic(this, frameworkHelper, frameworkHelper);
        paramNames = QueryUtil.getParamNames(parserObj, "HostsMgr");

        // Retrieve and process all parms...
        for (int i=0; i<paramNames.length; i++) {
            // Get the parm in the request...
            if (StartHostsMgrCSPService.debug) Log.d(TAG, " #the param Type is " + paramNames[i]);
            ret = ParamHandler.RESULT_OK;

            try {
                // An exception from one parameter, for example a missing value or a settings
                // connection not yet made, ends the request with an error reply.
                String paramValue = QueryUtil.getParamValue(parserObj, "HostsMgr", paramNames[i]).trim();
                ret = queryHandler.processWithValue(paramNames[i].trim(), paramValue, parserObj);
                // NEXT and SKIP both replace parserObj with the handler's status XML; ERROR
                // returns that status at once; OK keeps the current document.
                if(ParamHandler.RESULT_NEXT == ret)
                {
                    retVal = queryHandler.getStatus();
                    parserObj = new XmlUtil(retVal);
                }
                else if(ParamHandler.RESULT_ERROR == ret)
                {
                    retVal = queryHandler.getStatus();
                    return retVal;
                }
                else if(ParamHandler.RESULT_SKIP == ret)
                {
                    retVal = queryHandler.getStatus();
                    parserObj = new XmlUtil(retVal);
                }
            }
            catch (Exception exception) {
                if (StartHostsMgrCSPService.debug) Log.d(TAG, "param Type Exception " + exception.getMessage());
                exception.printStackTrace();
                return QueryUtil.createErrorString(parserObj, "HostsMgr", "Param " + paramNames[i] + " could not be set");
            }
        }

        // Handle the query...
        if (StartHostsMgrCSPService.debug) Log.d(TAG, "Handle the query");
        // Read from parserObj, which may have been rewritten by earlier parameter results.
        String[] queryName = QueryUtil.getQueryNames(parserObj, "HostsMgr");
        if (StartHostsMgrCSPService.debug) Log.d(TAG, "param Query length" + queryName.length);

        if (queryName.length > 0) {
            queryResult = new String[queryName.length];
        }

        if (queryName != null) {
            for (int i=0; i<queryName.length; i++) {
                try
                {
                    Log.i(TAG, "param Query" + i);
                    ret = queryHandler.process(queryName[i].trim(), parserObj);
                    Log.d(TAG, "param Query result" + ret);
                    // An error in any query ends the request with that status; a thrown exception
                    // leaves its result slot null and processing continues.
                    if(ParamHandler.RESULT_ERROR == ret)
                    {
                        retVal = queryHandler.getStatus();
                        Log.d(TAG, "Err param Query result" + ret);
                        return retVal;
                    }
                    else
                    {
                        queryResult[i] = queryHandler.getStatus();
                        Log.d(TAG, "Here param Query result" + ret);
                    }
                }
                catch(Exception exception)
                {
                    if (StartHostsMgrCSPService.debug) Log.d(TAG, "param query Exception " + exception.getMessage());
                }
            }

            Log.d(TAG, "queryResult " + queryResult);
            // Query result
            if (queryResult != null && queryResult.length > 0) {
                Log.d(TAG, "returnString " + ret);
                // Built only when at least one query name exists, combining each name with its
                // status string.
                retVal = QueryUtil.buildResultString(parserObj, queryName, queryResult);
            }
        }

        return retVal;
    }

    boolean isLegacyVersion(XmlUtil parserObj)
    {
        String version = QueryUtil.getVersion(parserObj,"HostsMgr");
        if(null == version || Float.valueOf(version) <= Float.valueOf("5.1"))
            return true;
        else return false;
    }

    final boolean isCallerAllowed()
    {
        boolean isCallerAllowed = false;

        // Binder.getCallingUid reports the client only during an incoming binder call, so this
        // check is meaningful only there; it accepts a single fixed package name, compared
        // case-insensitively.
        int callingUid = Binder.getCallingUid();
        String nameForUid = getPackageManager().getNameForUid(callingUid);
        if(nameForUid.equalsIgnoreCase("com.symbol.mxmf"))
            isCallerAllowed = true;

        return isCallerAllowed;
    }

}
