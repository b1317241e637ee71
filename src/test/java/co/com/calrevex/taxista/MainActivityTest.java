/*
 * Checks the app as MainActivity starts it. The wake lock must follow pause and resume, and the
 * launch page must load. The three plugins must be the expected classes, each bound to this
 * activity. TelephoneManager must answer OK with the telephony values and ERROR when they are
 * null, and it must answer INVALID_ACTION for an unknown action.
 */
package co.com.calrevex.taxista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import co.com.calrevex.plugins.TelephoneManager;
import co.com.obveza.plugin.backgroundtimer.BackGroundTimer;
import com.obrolin.cordova.xmpp.XmppPush;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithWakeLockPluginsAndLaunchPage() throws Exception {
        // The lock is held after setup's resume, released on pause and taken again on resume.
        assertTrue(activity.wakelock.isHeld());
        controller.pause();
        assertFalse(activity.wakelock.isHeld());
        controller.resume();
        assertTrue(activity.wakelock.isHeld());
        // ShadowWebView records the last URL passed to loadUrl, so the start page can be checked
        // without rendering it.
        String url = shadowOf((WebView) appView().getView()).getLastLoadedUrl();
        assertEquals("https://localhost/index.html", url);
        CordovaPlugin telephone = plugin("TelephoneManager");
        CordovaPlugin timer = plugin("BackGroundTimer");
        CordovaPlugin push = plugin("XmppPush");
        assertTrue(telephone instanceof TelephoneManager);
        assertTrue(timer instanceof BackGroundTimer);
        assertTrue(push instanceof XmppPush);
        for (CordovaPlugin plugin : new CordovaPlugin[] {telephone, timer, push}) {
            // Using the same instance shows that each plugin was initialized with this activity's
            // Cordova interface.
            assertSame(activity, plugin.cordova.getActivity());
        }
        StringBuilder plugins = new StringBuilder();
        for (PluginEntry entry : appView().getPluginManager().getPluginEntries()) {
            plugins.append(' ').append(entry.service);
        }
        // This only prints the registered service names to the test output and asserts nothing.
        System.out.println("Taxista started: " + url + ", plugins:" + plugins);
    }

    @Test
    public void telephoneManagerAnswersWithTheDeviceIdAndNumber() throws Exception {
        // This grants the permission that the platform requires for reading the device id and line
        // number.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setLine1Number("+573001234567");
        CordovaPlugin telephone = plugin("TelephoneManager");
        Results results = new Results();

        // Each execute sends exactly one result, so sent follows call order: index 0 is the id, 1
        // the number, 2 and 3 the errors for the null values, and 4 the unknown action.
        assertTrue(telephone.execute("imeiDevice", new JSONArray(), results));
        assertTrue(telephone.execute("numberTelephone", new JSONArray(), results));
        // getStatus returns the status as an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.sent.get(0).getStatus());
        assertEquals("356938035643809", results.sent.get(0).getStrMessage());
        assertEquals(PluginResult.Status.OK.ordinal(), results.sent.get(1).getStatus());
        assertEquals("+573001234567", results.sent.get(1).getStrMessage());

        shadowOf(telephony).setDeviceId(null);
        shadowOf(telephony).setLine1Number(null);
        // Once the values are null, execute returns false, but it still sends an ERROR result each
        // time.
        assertFalse(telephone.execute("imeiDevice", new JSONArray(), results));
        assertFalse(telephone.execute("numberTelephone", new JSONArray(), results));
        assertFalse(telephone.execute("simSerial", new JSONArray(), results));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.sent.get(2).getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.sent.get(3).getStatus());
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.sent.get(4).getStatus());
    }
}
