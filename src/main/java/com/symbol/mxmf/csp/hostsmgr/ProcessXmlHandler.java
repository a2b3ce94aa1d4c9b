/*
 * Binder entry points through which the Mx framework hands an XML request to the HostsMgr service
 * and receives an XML response string. Both methods apply the same gates in order. The caller must
 * pass service.isCallerAllowed, and then the request must pass isLegacyVersion; failing either
 * returns an error response without any hosts processing. Only a request passing both reaches
 * service.queryHosts, whose result is stamped with version 5.1.
 */
package com.symbol.mxmf.csp.hostsmgr;

import android.util.Log;

import com.symbol.mxmf.MxBinder;
import com.symbol.xmlparse.QueryUtil;
import com.symbol.xmlparse.XmlUtil;

import java.util.Map;

class ProcessXmlHandler extends MxBinder {

	/**
	 * Owning service, used for the caller check, the version check and the actual processing.
	 */
	final MxHostsMgrCSPService service;

	ProcessXmlHandler(MxHostsMgrCSPService service) {
		this.service = service;
	}

	@Override
	public java.lang.String processXML(java.lang.String xml)
	{	
		if (StartHostsMgrCSPService.debug) {
			Log.i("MxHostMgrCSPService", "processXML: received Mx framework request: sRequest=" + xml);
		}

		String response;
		XmlUtil xmlUtil = new XmlUtil(xml);

		if(!service.isCallerAllowed()) {
			response = QueryUtil.createErrorResponse(xmlUtil, "HostsMgr","Caller is Unauthorized").toString();
		} else {

			if(!service.isLegacyVersion(xmlUtil)) {
				response = QueryUtil.createErrorResponse(xmlUtil, "HostsMgr","The DSD version is higher than current supported DSD 5.1").toString();
			} else {

				String result = service.queryHosts(xml);
				
				// The result string is parsed again because applyVersion operates on an XmlUtil
				// rather than on raw text.
				xmlUtil = new XmlUtil(result);
				response = QueryUtil.applyVersion(xmlUtil, "HostsMgr","5.1").toString();
				
				if (StartHostsMgrCSPService.debug) {
					Log.i("MxHostMgrCSPService", "result from process xml ::" + response);
				}
				
			}
		}
		return response;
	}

	@Override
	public String processXmlRequest(String xml, Map map) {

		if (StartHostsMgrCSPService.debug) {
			Log.i("MxHostMgrCSPService", "processXmlRequest: received Mx framework request: Request=" + xml);
		}

		String response;
		XmlUtil xmlUtil = new XmlUtil(xml);

		if(!service.isCallerAllowed()) {
			response = QueryUtil.createErrorResponse(xmlUtil, "HostsMgr","Caller is Unauthorized").toString();
		} else {

			if(!service.isLegacyVersion(xmlUtil)) {
				response = QueryUtil.createErrorResponse(xmlUtil, "HostsMgr","The DSD version is higher than current supported DSD 5.1").toString();
			} else {

				String result = service.queryHosts(xml);

				xmlUtil = new XmlUtil(result);
				response = QueryUtil.applyVersion(xmlUtil, "HostsMgr","5.1").toString();

				if (StartHostsMgrCSPService.debug) {
					Log.i("MxHostMgrCSPService", "result from process xml ::" + response);
				}
			}
		}
		return response;
	}
}
