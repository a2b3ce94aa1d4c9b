/*
 * Stand-in for the management framework's plug-in binder, which the framework's own package
 * provides: the framework binds a plug-in service and hands its XML requests to these two methods.
 */
package com.symbol.mxmf;

import android.os.Binder;

import java.util.Map;

public abstract class MxBinder extends Binder
{
    public abstract String processXML(String xml);

    public abstract String processXmlRequest(String xml, Map map);
}
