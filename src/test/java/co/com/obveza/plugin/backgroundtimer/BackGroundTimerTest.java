/*
 * Drives the BackGroundTimer plugin through execute, runs the service it asked Android to start,
 * and then moves the main looper's clock to check when answers arrive. The first answer to a start
 * is NO_RESULT with keepCallback set, which leaves the JavaScript callback open.
 * iniciarConteoRegresivo must answer once, after the given seconds, and stop ServicioCountdown.
 * iniciarTimer must answer OK at the end of each period with the callback kept open. detenerTimer
 * must stop ServicioTimer and close the callback, after which nothing more arrives.
 */
package co.com.obveza.plugin.backgroundtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import co.com.calrevex.taxista.AppTest;

import java.time.Duration;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class BackGroundTimerTest extends AppTest {

    /** Runs the service that the plugin asked Android to start, from its thread pool. */
    private <T extends Service> ServiceController<T> startedService(Class<T> type) throws InterruptedException {
        // The plugin starts the service from another thread, so the intent may not be recorded
        // yet. This polls every 10 ms, up to 500 times (about 5 s), before failing.
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            intent = shadowOf(activity.getApplication()).getNextStartedService();
        }
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started service, so the service is built from the same intent
        // and run through create and startCommand with flags 0 and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void advance(long millis) {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due.
        // The services' delays fire only when this clock moves, which makes the timing exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertResult(PluginResult.Status status, boolean keepCallback, PluginResult result) {
        // getStatus returns the ordinal, not the enum.
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(keepCallback, result.getKeepCallback());
    }

    private Results startTimer() throws Exception {
        Results results = new Results();
        // The seconds go in as a string; "1" gives a period of 1000 ms.
        assertTrue(plugin("BackGroundTimer").execute("iniciarTimer", new JSONArray("[\"1\"]"), results));
        assertResult(PluginResult.Status.NO_RESULT, true, results.sent.get(0));
        return results;
    }

    @Test
    public void conteoRegresivoAnswersOnceAfterTheSecondsAndStops() throws Exception {
        Results results = new Results();
        assertTrue(plugin("BackGroundTimer").execute("iniciarConteoRegresivo", new JSONArray("[\"2\"]"), results));
        assertResult(PluginResult.Status.NO_RESULT, true, results.sent.get(0));
        startedService(ServicioCountdown.class);

        // With "2" seconds, nothing besides NO_RESULT has arrived at 1999 ms, and the OK arrives
        // exactly at 2000 ms.
        advance(1999);
        assertEquals(1, results.sent.size());
        advance(1);
        assertEquals(2, results.sent.size());
        // keepCallback false closes the JavaScript callback after this one answer.
        assertResult(PluginResult.Status.OK, false, results.sent.get(1));
        assertEquals("ok", results.sent.get(1).getStrMessage());
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(ServicioCountdown.class.getName(), stopped.getComponent().getClassName());
        // Another 5 s brings nothing, so the countdown fires only once.
        advance(5000);
        assertEquals(2, results.sent.size());
    }

    @Test
    public void timerAnswersAtTheEndOfEveryPeriod() throws Exception {
        Results results = startTimer();
        ServiceController<ServicioTimer> service = startedService(ServicioTimer.class);
        // After period × 1000 ms, sent holds period + 1 entries, and index period holds that
        // period's OK. For example, at 3000 ms there are 4 entries.
        for (int period = 1; period <= 3; period++) {
            advance(1000);
            assertEquals(period + 1, results.sent.size());
            assertResult(PluginResult.Status.OK, true, results.sent.get(period));
            assertEquals("ok", results.sent.get(period).getStrMessage());
        }
        // Robolectric does not destroy a service on its own, so the service is destroyed here to
        // end its timer.
        service.destroy();
    }

    @Test
    public void detenerTimerStopsTheServiceAndItsTimer() throws Exception {
        Results results = startTimer();
        ServiceController<ServicioTimer> service = startedService(ServicioTimer.class);
        advance(1000);
        assertEquals(2, results.sent.size());

        assertTrue(plugin("BackGroundTimer").execute("detenerTimer", new JSONArray(), results));
        // detenerTimer answers OK on the same callback, with keepCallback false this time.
        assertResult(PluginResult.Status.OK, false, results.sent.get(2));
        assertEquals("ok", results.sent.get(2).getStrMessage());
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(ServicioTimer.class.getName(), stopped.getComponent().getClassName());
        // Stopping is only recorded, so destroying the service by hand is what ends its timer.
        service.destroy();
        // After the service is destroyed, 5 s more adds nothing, so the count stays at 3.
        advance(5000);
        assertEquals(3, results.sent.size());

        // pausarTimer is not an action the plugin handles, so execute returns false.
        assertFalse(plugin("BackGroundTimer").execute("pausarTimer", new JSONArray(), results));
    }
}
