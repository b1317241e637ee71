/*
 * Cordova plugin entry point that turns three JavaScript actions into Android service starts and
 * stops. Starting a countdown or a repeating timer saves the first argument as the duration in
 * Preferencias, then starts ServicioCountdown or ServicioTimer, which read that value in onCreate
 * and later post results through the static callback contexts held here. Stopping the timer stops
 * ServicioTimer, cancels its static CountDownTimer and closes the caller's callback.
 */
package co.com.obveza.plugin.backgroundtimer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.com.obveza.plugin.backgroundtimer.persistencia.Preferencias;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class BackGroundTimer extends CordovaPlugin {
    /**
     * Static so the services can send results back. Each execute call replaces it, so only the
     * most recent caller receives them. The countdown keeps its own, so that its one result
     * neither goes to nor closes a later call's callback.
     */
    public static CallbackContext callbackContext = null;
    public static CallbackContext conteoRegresivoCallbackContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean retorno = true;
        Log.d("[BackGroundCordova]", "Inicio: "+action);
        // Assigned before the action is checked, so a stop or unknown action also takes over this
        // field.
        BackGroundTimer.callbackContext = callbackContext;

        final Context context = cordova.getActivity().getApplicationContext();
        final Preferencias mPreferencias = new Preferencias(context);

        if (action.equals("iniciarConteoRegresivo")) {
            // Stored as given; the services call Long.parseLong on it and treat it as seconds, so
            // "30" gives a 30-second run, while non-numeric text fails inside the service's
            // onCreate.
            mPreferencias.setTimer(args.getString(0));
            conteoRegresivoCallbackContext = callbackContext;
            // If the service is already running, Android does not call onCreate again, so the
            // saved duration is not reread and no new countdown starts; only the callback above is
            // replaced.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    context.startService(new Intent(cordova.getActivity().getApplicationContext(), ServicioCountdown.class));
                }
            });
            // NO_RESULT with keepCallback leaves the JavaScript callback open so the service can
            // answer later.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }else

            if (action.equals("iniciarTimer")) {
                mPreferencias.setTimer(args.getString(0));
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        context.startService(new Intent(cordova.getActivity().getApplicationContext(), ServicioTimer.class));
                    }
                });
                PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
            }else
                if(action.equals("detenerTimer")){
                    cordova.getActivity().stopService(new Intent(cordova.getActivity(), ServicioTimer.class));
                    // Null until ServicioTimer has been created at least once, hence the check.
                    if (ServicioTimer.waitTimer != null) {
                        ServicioTimer.waitTimer.cancel();
                    }
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "ok");
                    result.setKeepCallback(false);
                    callbackContext.sendPluginResult(result);

                }else{
                    // Returning false makes Cordova report the action as invalid to JavaScript.
                    retorno = false;
                }

        return retorno;
    }
}
