/*
 * One test a job, through the service as HostsMgrExample joins it: the VERSION query, the HOSTNAME
 * set and query, the refusals, and the host name set again after boot.
 */
package com.symbol.mxmf.csp.hostsmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.symbol.mxmf.MxBinder;
import com.symbol.proxy.addon.AddonServiceManagerStub;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HostsMgrServiceTest
{
    /**
     * Values are inserted unescaped, so callers pass only text without double quotes or angle
     * brackets.
     */
    private static String request(String type, String version, String parms) {
        return "<wap-provisioningdoc><characteristic type=\"" + type + "\" version=\"" + version + "\">"
                + parms + "</characteristic></wap-provisioningdoc>";
    }

    private static String setHostName(String name) {
        return request("HostsMgr", "4.2", "<parm name=\"HOSTNAME\" value=\"" + name + "\"/>");
    }

    /** Reads a property of the device stand-in through its getprop. */
    private static String getprop(String name) throws IOException {
        return new String(new ProcessBuilder("getprop", name).start().getInputStream().readAllBytes()).trim();
    }

    @Test
    public void versionQueryAnswersTheManifestVersion() {
        HostsMgrExample.connectProxy();
        // The request says version 4.2, yet the expected reply carries 5.1, with the VERSION query
        // replaced by a parm whose value is 1.0.
        String reply = HostsMgrExample.bind("com.symbol.mxmf").processXML(request("HostsMgr", "4.2", "<parm-query name=\"VERSION\"/>"));
        assertEquals("<wap-provisioningdoc><characteristic type=\"HostsMgr\" version=\"5.1\">"
                + "<parm name=\"VERSION\" value=\"1.0\"/></characteristic></wap-provisioningdoc>", reply);
    }

    @Test
    public void hostNameSetReachesTheDeviceAndIsQueried() throws Exception {
        // The nanoTime suffix makes each run's name new, so a property left by an earlier run
        // cannot pass the check.
        String name = "dev" + System.nanoTime();
        HostsMgrExample.connectProxy();
        MxBinder binder = HostsMgrExample.bind("com.symbol.mxmf");
        // The set goes through processXmlRequest with an empty map, and the query through
        // processXML.
        binder.processXmlRequest(setHostName(name), new HashMap());
        assertEquals(name, getprop("net.hostname"));
        String reply = binder.processXML(request("HostsMgr", "4.2", "<parm-query name=\"HOSTNAME\"/>"));
        assertTrue(reply, reply.contains("<parm name=\"HOSTNAME\" value=\"" + name + "\"/>"));

        // Below API level 21 a shell script sets the name, which is saved for the boot job.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        // The b suffix makes this name differ from the first one, so the checks below prove that
        // the script path ran.
        binder.processXML(setHostName(name + "b"));
        assertEquals(name + "b", getprop("net.hostname"));
        // The boot job reads the name from key HOSTNAME in the HostnamePrefsFile preferences.
        assertEquals(name + "b", RuntimeEnvironment.getApplication()
                .getSharedPreferences("HostnamePrefsFile", Context.MODE_PRIVATE).getString("HOSTNAME", null));
    }

    @Test
    public void refusalsGetTheirErrorReplies() throws Exception {
        String version = "<parm-query name=\"VERSION\"/>";
        HostsMgrExample.connectProxy();
        // A caller other than com.symbol.mxmf gets the request back as a characteristic-error,
        // keeping its version 4.2 and its query.
        assertEquals("<wap-provisioningdoc><characteristic-error desc=\"Caller is Unauthorized\" type=\"HostsMgr\" version=\"4.2\">"
                + "<parm-query name=\"VERSION\"/></characteristic-error></wap-provisioningdoc>",
                HostsMgrExample.bind("com.example.other").processXML(request("HostsMgr", "4.2", version)));

        MxBinder binder = HostsMgrExample.bind("com.symbol.mxmf");
        // Version 5.2 is refused because it is above the supported 5.1.
        assertTrue(binder.processXML(request("HostsMgr", "5.2", version))
                .contains("desc=\"The DSD version is higher than current supported DSD 5.1\" type=\"HostsMgr\" version=\"5.2\""));
        // A characteristic of another type gets a fresh error characteristic with version 5.1 and
        // one Reason parm-error.
        assertEquals("<wap-provisioningdoc><characteristic-error desc=\"Query Error\" type=\"HostsMgr\" version=\"5.1\">"
                + "<parm-error desc=\"Characteristic Types is not HostMgr CSP\" name=\"Reason\" value=\"Not Found\"/>"
                + "</characteristic-error></wap-provisioningdoc>", binder.processXML(request("Clock", "4.2", version)));

        // Sets the property first, so the check after the two illegal names shows that neither one
        // reached the device.
        new AddonServiceManagerStub().setProperty("net.hostname", "kept");
        assertTrue(binder.processXML(setHostName(""))
                .contains("<parm-error desc=\"Param value is null or illegal\" name=\"HOSTNAME\" value=\"\"/>"));
        // A name with a space is refused with the characteristic desc "invalid"; the empty name
        // above gets the same parm-error desc.
        assertEquals("<wap-provisioningdoc><characteristic-error desc=\"invalid\" type=\"HostsMgr\" version=\"5.1\">"
                + "<parm-error desc=\"Param value is null or illegal\" name=\"HOSTNAME\" value=\"my host\"/>"
                + "</characteristic-error></wap-provisioningdoc>", binder.processXML(setHostName("my host")));
        assertEquals("kept", getprop("net.hostname"));

        assertTrue(binder.processXML(request("HostsMgr", "4.2", "<parm name=\"DOMAIN\" value=\"x\"/>"))
                .contains("<parm-error desc=\"Param type is not supported\" name=\"DOMAIN\" value=\"x\"/>"));
        // The refused query's parm-error echoes the parameter name as its value.
        assertTrue(binder.processXML(request("HostsMgr", "4.2", "<parm-query name=\"DOMAIN\"/>"))
                .contains("<parm-error desc=\"Param query is not supported\" name=\"DOMAIN\" value=\"DOMAIN\"/>"));
    }

    @Test
    public void refusesWhileTheProxyIsNotConnected() {
        // No connectProxy was called, so binding finds no proxy service and the request is
        // refused.
        String reply = HostsMgrExample.bind("com.symbol.mxmf").processXML(request("HostsMgr", "4.2", "<parm-query name=\"VERSION\"/>"));
        assertTrue(reply, reply.contains("desc=\"Connect Proxy service is not ready\""));

        HostsMgrExample.connectProxy();
        MxBinder binder = HostsMgrExample.bind("com.symbol.mxmf");
        // The static manager is cleared after binding, so the set fails and the reply reports that
        // HOSTNAME could not be set.
        FrameworkBinder.addonManager = null;
        reply = binder.processXML(setHostName("dev01"));
        assertTrue(reply, reply.contains("<characteristic-error desc=\"Param HOSTNAME could not be set\""));
    }

    @Test
    public void bootSetsTheSavedHostNameAgain() throws Exception {
        // A quote in the name checks that the shell script keeps it literal.
        String name = "it's" + System.nanoTime();
        Application application = RuntimeEnvironment.getApplication();
        // AsyncTask work then runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HostsMgrExample.connectProxy();
        // commit writes synchronously, so the name is stored before the broadcast.
        application.getSharedPreferences("HostnamePrefsFile", Context.MODE_PRIVATE).edit().putString("HOSTNAME", name).commit();

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast; the receiver's start request is then
        // recorded, not run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertTrue(started.getBooleanExtra("HOST_MGR_BOOT_COMPLETE", false));

        // The recorded intent is started by hand, since Robolectric does not run started services
        // itself.
        Robolectric.buildService(MxHostsMgrCSPService.class, started).create().startCommand(0, 1);
        assertEquals(name, getprop("net.hostname"));
    }

    @Test
    public void bootStartsNothingWithoutASavedNameOrOnAnotherAction() {
        Application application = RuntimeEnvironment.getApplication();
        // Without a saved name, the receiver starts nothing.
        new StartHostsMgrCSPService().onReceive(application, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(application).getNextStartedService());

        application.getSharedPreferences("HostnamePrefsFile", Context.MODE_PRIVATE).edit().putString("HOSTNAME", "dev01").commit();
        // With a saved name but an action other than boot completed, the receiver still starts
        // nothing.
        new StartHostsMgrCSPService().onReceive(application, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(application).getNextStartedService());
    }
}
