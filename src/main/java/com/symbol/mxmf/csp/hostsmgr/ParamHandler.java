/*
 * Base result contract for HostsMgr parameter handlers: four result codes and a status string that
 * queryHosts reads after each call. The base process and processWithValue always return RESULT_OK
 * and leave status as "ERR_SUCCESS", so a handler that does not override them reports success.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;

import com.symbol.xmlparse.XmlUtil;

public class ParamHandler
{
    /**
     * queryHosts compares against these: ERROR ends the request, NEXT and SKIP make it re-parse
     * the status XML, and OK continues unchanged.
     */
    public static int RESULT_OK = 0;
    public static int RESULT_ERROR = -1;
    public static int RESULT_NEXT = 1;
    public static int RESULT_SKIP = 2;
    public ArrayList paramNames = null;
    public ArrayList queryNames = null;
    public String status = null;

    public ParamHandler()
    {
        status = "ERR_SUCCESS";
        paramNames = new ArrayList();
        queryNames = new ArrayList();
    }

    public int process(String query, XmlUtil xmlUtil)
        throws PackageManager.NameNotFoundException
    {
        return RESULT_OK;
    }

    public int processWithValue(String type, String value, XmlUtil xmlUtil)
        throws RemoteException
    {
        return RESULT_OK;
    }

    public String getStatus()
    {
        return status;
    }

    public void addParamNames(String[] values)
    {
        // Appends in array order and keeps duplicates; a null array throws.
        for(int i = 0; i < values.length; i++)
            paramNames.add(values[i]);
    }

    public void addQueryNames(String[] values)
    {
        for(int i = 0; i < values.length; i++)
            queryNames.add(values[i]);
    }
}
