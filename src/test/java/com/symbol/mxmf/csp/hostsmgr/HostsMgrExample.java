/*
 * Starts the plug-in as its host does and hands it one request: Robolectric plays Android, and
 * this class plays the management framework. It connects the proxy stand-ins of stubs/ to the two
 * intents that the service binds, calls the service as package com.symbol.mxmf, passes the text of
 * the file named by -Drequest to processXML and prints the reply:
 *   mvn -q test -Dtest=HostsMgrExample -Drequest=request.xml
 */
package com.symbol.mxmf.csp.hostsmgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.symbol.mxmf.MxBinder;
import com.symbol.proxy.addon.AddonServiceManagerStub;
import com.symbol.proxy.runner.PrivilegedCommandRunnerStub;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class HostsMgrExample
{
    private static final int CALLER_UID = 10100;

    /** Hands the proxy framework's two services to the intents that FrameworkBinder binds. */
    static void connectProxy() {
        connect("com.symbol.osx.proxyframework.IPrivilegedCommandRunner", new PrivilegedCommandRunnerStub());
        connect("com.symbol.osx.proxyframework.IMxAddonServiceManager", new AddonServiceManagerStub());
    }

    private static void connect(String action, IBinder binder) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage("com.symbol.osx.proxyframework"),
                new ComponentName("com.symbol.osx.proxyframework", action), binder);
    }

    /** Creates the service and binds it as the given caller package. */
    static MxBinder bind(String caller) {
        ShadowBinder.setCallingUid(CALLER_UID);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(CALLER_UID, caller);
        return (MxBinder) Robolectric.buildService(MxHostsMgrCSPService.class).create().get().onBind(new Intent());
    }

    @Test
    public void run() throws Exception {
        connectProxy();
        String request = new String(Files.readAllBytes(Paths.get(System.getProperty("request"))));
        System.out.println(bind("com.symbol.mxmf").processXML(request));
    }
}
