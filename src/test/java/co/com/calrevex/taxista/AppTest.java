/*
 * Base for Robolectric tests that boot MainActivity through its whole start-up before each test
 * and shut it down after it. Subclasses call appView() to reach Cordova's web view and
 * plugin(name) to get the plugin instance registered under that service name. They pass a Results
 * object to a plugin so that every answer the plugin sends is kept in a list for assertions
 * instead of going to JavaScript.
 */
package co.com.calrevex.taxista;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as Android would, so that each test reaches the plugins that Cordova created
 * from res/xml/config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // setup() runs create, start, postCreate, resume and visible, so the wake lock and the
        // plugins exist before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeApp() {
        // This runs on whatever activity controller holds, so a subclass that replaces controller
        // must leave it pointing at a live activity.
        controller.pause().stop().destroy();
    }

    protected CordovaWebView appView() throws Exception {
        // appView is declared on CordovaActivity, the superclass, so the field is looked up there
        // and opened by reflection.
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return (CordovaWebView) appView.get(activity);
    }

    protected CordovaPlugin plugin(String name) throws Exception {
        return appView().getPluginManager().getPlugin(name);
    }

    /** A callback that records what the plugin sends to JavaScript. */
    protected static class Results extends CallbackContext {
        /**
         * Plugins can answer from background threads while the test thread reads this list, which
         * is why it is a copy-on-write list.
         */
        public final List<PluginResult> sent = new CopyOnWriteArrayList<PluginResult>();

        public Results() {
            // The web view is null, and the override below keeps results from ever reaching it.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            sent.add(pluginResult);
        }
    }
}
