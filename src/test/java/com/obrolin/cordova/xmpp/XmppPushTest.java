/*
 * Runs the XmppPush plugin and its XmppService against a local XMPP server with two accounts,
 * taxista and central. Each test starts the plugin with options(), builds the service from the
 * intent the plugin recorded, and polls until the service's connection is ready. A second
 * connection, logged in as central, then sends messages to taxista. The tests check the login and
 * its pings, that the password never reaches any log, and which options end without a login. They
 * also check that starting the service does not wait on a silent port and that messages become
 * notifications. A tapped notification must reach the page's ecb function, at once or after the
 * app restarts, and stop must disconnect.
 */
package com.obrolin.cordova.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import co.com.calrevex.taxista.AppTest;
import co.com.calrevex.taxista.MainActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Needs the XMPP server of xmpp/prosody.sh on localhost:5222. */
public class XmppPushTest extends AppTest {
    /**
     * Both are fields so that stopXmpp can release them even when a test fails partway.
     */
    private ServiceController<XmppService> service;
    private XMPPConnection central;

    @After
    public void stopXmpp() {
        // Either field stays null in tests that never start the service or never send messages,
        // and a test that destroys the service itself sets it back to null.
        if (service != null) {
            service.destroy();
        }
        if (central != null) {
            central.disconnect();
        }
    }

    private JSONArray options() throws Exception {
        // pingInterval is 1, so a ping goes out within about a second; sentPing waits up to about
        // 3 s for it.
        return new JSONArray().put(new JSONObject().put("ecb", "onPush").put("host", "localhost").put("port", 5222)
                .put("username", "taxista").put("password", "secreto").put("title", "Taxista").put("pingInterval", 1));
    }

    /** start, then the service it asked for, run as Android would. */
    private XmppService startService(JSONArray options) throws Exception {
        Results results = new Results();
        assertTrue(plugin("XmppPush").execute("start", options, results));
        assertEquals(PluginResult.Status.OK.ordinal(), results.sent.get(0).getStatus());
        // The intent is read at once, without polling, so the plugin must have recorded it before
        // execute returned.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        service = Robolectric.buildService(XmppService.class, intent).create().startCommand(0, 1);
        // onBind gives a LocalBinder, whose getService returns the running instance so its
        // connection can be polled.
        return ((XmppService.LocalBinder) service.get().onBind(intent)).getService();
    }

    /** Gives the service's connection once its connect and login have ended. */
    private XMPPConnection start(JSONArray options) throws Exception {
        XmppService xmpp = startService(options);
        // This polls up to 2000 times at 10 ms (about 20 s). Each round idles the main looper so
        // that tasks the service posts there can run. It returns null if no connection ever
        // appears.
        for (int i = 0; i < 2000 && xmpp.getXMPPConnection() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return xmpp.getXMPPConnection();
    }

    private XMPPConnection start() throws Exception {
        return start(options());
    }

    /** Logs in the dispatcher's account and sends two messages to the driver, the second with no subject. */
    private Message[] sendTwoMessages() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222);
        // With SASL turned off, Smack 3 logs the central account in without SASL.
        config.setSASLAuthenticationEnabled(false);
        central = new XMPPConnection(config);
        central.connect();
        central.login("central", "secreto");
        // The second message has no subject, so its notification takes the options' title instead.
        Message[] messages = {new Message("taxista@localhost"), new Message("taxista@localhost")};
        messages[0].setSubject("Carrera");
        messages[0].setBody("Calle 10 # 5-20");
        messages[1].setBody("Pasajero en espera");
        for (Message message : messages) {
            central.sendPacket(message);
        }
        // The service posts the notifications from its own threads, so this polls for up to about
        // 5 s.
        for (int i = 0; i < 500 && notifications().size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, notifications().size());
        return messages;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification notification(int id) {
        // Notifications are posted under the options' title as tag, with ids 0 and 1 in the order
        // the messages arrive.
        return notifications().getNotification("Taxista", id);
    }

    /** Turns on Cordova's eval bridge (mode 3), as cordova.js does once the page has loaded. */
    private WebView bridgedWebView() throws Exception {
        CordovaWebView appView = appView();
        Field queue = appView.getClass().getDeclaredField("nativeToJsMessageQueue");
        queue.setAccessible(true);
        ((NativeToJsMessageQueue) queue.get(appView)).setBridgeMode(3);
        return (WebView) appView.getView();
    }

    private static void assertDelivered(Message message, int notifyId, WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The ecb option names the function to call, and the text between its parentheses must be
        // a JSON object.
        assertTrue(js, js.startsWith("javascript:onPush(") && js.endsWith(")"));
        JSONObject json = new JSONObject(js.substring("javascript:onPush(".length(), js.length() - 1));
        assertEquals("message", json.getString("event"));
        JSONObject payload = json.getJSONObject("payload");
        assertEquals(notifyId, payload.getInt("notifyId"));
        assertEquals(message.getPacketID(), payload.getString("msgId"));
        // msgFrom is the sender's full address with the resource Smack, while msgTo is the bare
        // address the message was sent to.
        assertEquals("central@localhost/Smack", payload.getString("msgFrom"));
        assertEquals("taxista@localhost", payload.getString("msgTo"));
        // optString falls back to null, so the second message, which has no subject, compares null
        // with null.
        assertEquals(message.getSubject(), payload.optString("msgSubject", null));
        assertEquals(message.getBody(), payload.getString("msgBody"));
    }

    /** Whether XmppService logged a ping that it sent. */
    private static boolean sentPing() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmppService")) {
            // Only the service's log lines for sent packets that carry the ping element count; a
            // ping received from the server does not.
            if (item.msg.startsWith("--------> send packet") && item.msg.contains("<ping xmlns='urn:xmpp:ping'/>")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLogsInAndPingsOrAnswersAnErrorForAMissingKey() throws Exception {
        XMPPConnection connection = start();
        assertTrue(connection.isConnected());
        assertTrue(connection.isAuthenticated());
        assertEquals("taxista@localhost/Smack", connection.getUser());
        // This waits up to 300 × 10 ms, about 3 s, against a 1 s ping interval.
        for (int i = 0; i < 300 && !sentPing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(sentPing());
        // Every log line of every tag is checked, not only XmppService's, so the password may
        // appear nowhere.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secreto"));
        }

        Results results = new Results();
        JSONArray options = options();
        // Without a password, start must fail at once, returning false with ERROR as its only
        // result.
        options.getJSONObject(0).remove("password");
        assertFalse(plugin("XmppPush").execute("start", options, results));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.sent.get(0).getStatus());
    }

    @Test
    public void serviceKeepsOnlyALoginOverTlsAndNeverBlocksOrFailsOnARestart() throws Exception {
        JSONArray options = options();
        // With the host given as an address instead of localhost, the connection must exist but
        // not be authenticated.
        options.getJSONObject(0).put("host", "127.0.0.1");
        assertFalse(start(options).isAuthenticated());
        options = options();
        // With a wrong password, the connection that start returns must no longer be connected.
        options.getJSONObject(0).put("password", "otra");
        assertFalse(start(options).isConnected());

        // This socket listens on a free port with a backlog of 1 and never answers, so a client
        // can connect but never receives a stream reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            options = options();
            options.getJSONObject(0).put("port", silent.getLocalPort());
            long begun = System.currentTimeMillis();
            startService(options);
            // startService must return within 2 s, so the connect cannot run on the caller's
            // thread.
            assertTrue(System.currentTimeMillis() - begun < 2000);
        }
        // A null intent with START_FLAG_RETRY is how Android restarts a service. Handling it with
        // start id 2 must not throw.
        service.get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
    }

    @Test
    public void messagesBecomeNotificationsThatCanBeCancelled() throws Exception {
        start();
        sendTwoMessages();
        // A message's subject becomes the title and its body becomes the text.
        assertEquals("Carrera", notification(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Calle 10 # 5-20", notification(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Taxista", notification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pasajero en espera", notification(1).extras.getString(Notification.EXTRA_TEXT));

        // Cancelling by id removes only that notification and leaves the other in place.
        XmppService.cancelNotification(activity, 0);
        assertEquals(null, notification(0));
        assertNotNull(notification(1));
    }

    @Test
    public void tappedNotificationReachesTheWebViewOrWaitsForStart() throws Exception {
        start();
        Message[] messages = sendTwoMessages();
        WebView webView = bridgedWebView();
        // This is the intent saved in the notification's PendingIntent, which Android delivers
        // when the notification is tapped.
        Intent tap = shadowOf(notification(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(XmppPushHandlerActivity.class, tap).setup();
        // While MainActivity is alive, the handler delivers the message to the web view at once,
        // with notifyId 0.
        assertDelivered(messages[0], 0, webView);

        // With the app closed the message is kept, and the app is started again.
        controller.pause().stop().destroy();
        tap = shadowOf(notification(1).contentIntent).getSavedIntent();
        ActivityController<XmppPushHandlerActivity> handler = Robolectric.buildActivity(XmppPushHandlerActivity.class, tap).setup();
        // With the app closed, the handler starts MainActivity instead of delivering the message.
        Intent launch = shadowOf(handler.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // controller and activity are replaced so that AppTest's closeApp shuts down this new
        // activity; the old one is already destroyed.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        webView = bridgedWebView();
        // The kept message reaches the page only once the page calls start again.
        assertTrue(plugin("XmppPush").execute("start", options(), new Results()));
        assertDelivered(messages[1], 1, webView);
    }

    @Test
    public void stopDisconnectsAndOtherActionsAreInvalid() throws Exception {
        XMPPConnection connection = start();
        Results results = new Results();
        assertTrue(plugin("XmppPush").execute("stop", new JSONArray(), results));
        assertEquals(PluginResult.Status.OK.ordinal(), results.sent.get(0).getStatus());
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(XmppService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric only records the stop, so destroying the service runs its shutdown. After
        // that the connection must be closed, and the null keeps stopXmpp from destroying the
        // service twice.
        service.destroy();
        service = null;
        assertFalse(connection.isConnected());

        // An unknown action returns false and sends two results: INVALID_ACTION at index 1, then
        // ERROR at index 2.
        assertFalse(plugin("XmppPush").execute("restart", new JSONArray(), results));
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.sent.get(1).getStatus());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.sent.get(2).getStatus());
    }
}
