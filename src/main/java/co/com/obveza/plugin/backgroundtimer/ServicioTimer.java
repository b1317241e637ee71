/*
 * Unbound service that repeats a countdown of the saved number of seconds, sending an ok result
 * through BackGroundTimer.callbackContext at the end of each cycle while keeping that callback
 * open. Each cycle rereads the duration from Preferencias, so a new value saved by iniciarTimer
 * applies from the next cycle. The current CountDownTimer is kept in a static field so the plugin
 * can cancel it, and onDestroy cancels it too.
 */
package co.com.obveza.plugin.backgroundtimer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import co.com.obveza.plugin.backgroundtimer.persistencia.Preferencias;

import org.apache.cordova.PluginResult;

public class ServicioTimer extends Service {


    private Context mContext;
    private Preferencias preferencias;
    /**
     * Reassigned on every cycle, so it refers to the running countdown; null until the service is
     * first created.
     */
    public static CountDownTimer waitTimer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("[ServicioTimer]", "Servicio creado");

        mContext = getApplicationContext();
        preferencias = new Preferencias(mContext);
        counterDown(Long.parseLong(preferencias.getTimer()));

    }


    private void counterDown(Long tiempo){

        // tiempo en segundos, un tick por segundo
        waitTimer = new CountDownTimer(tiempo * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d("[ServicioTimer]", "1seg");

            }

            public void onFinish() {
                Log.d("[ServicioTimer]", "timer finish");

                PluginResult result = new PluginResult(PluginResult.Status.OK, "ok");
                // keepCallback true lets the same JavaScript callback receive every cycle's
                // result.
                result.setKeepCallback(true);
                BackGroundTimer.callbackContext.sendPluginResult(result);
                // Reinicia el conteo para que el timer sea periodico
               counterDown(Long.parseLong(preferencias.getTimer()));
            }
        }.start();

    }



    @Override
    public void onDestroy() {
        Log.i("[ServicioTimer]", "SERVICIO DESTRUIDO");
        waitTimer.cancel();
        mContext.stopService(new Intent(mContext, ServicioTimer.class));
    }
}
