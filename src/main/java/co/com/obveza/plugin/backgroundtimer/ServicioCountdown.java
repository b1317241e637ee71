/*
 * Unbound service that runs one countdown of the duration saved in Preferencias, then sends a
 * single ok result through BackGroundTimer's countdown callback and stops itself. The countdown is
 * created in onCreate, so it starts only when the service is first created.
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

public class ServicioCountdown extends Service {
    private Context mContext;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("[ServicioCountdown]", "Servicio creado");

        mContext = getApplicationContext();
        Preferencias mPreferencias = new Preferencias(mContext);
        // The saved text must be a whole number of seconds; empty or non-numeric text throws
        // NumberFormatException here.
        Long tiempo = Long.parseLong(mPreferencias.getTimer());
        counterDown(tiempo);

    }


    private void counterDown(Long tiempo){

        // tiempo en segundos, un tick por segundo
        new CountDownTimer(tiempo * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.d("[ServicioCountdown]", "1seg");

            }

            public void onFinish() {
                Log.d("[ServicioCountdown]", "timer finish");

                PluginResult result = new PluginResult(PluginResult.Status.OK, "ok");
                // keepCallback false ends the JavaScript callback, so this countdown reports only
                // once.
                result.setKeepCallback(false);
                BackGroundTimer.conteoRegresivoCallbackContext.sendPluginResult(result);
                // Stopping itself triggers onDestroy; the CountDownTimer has already finished, so
                // nothing is left to cancel.
                mContext.stopService(new Intent(mContext, ServicioCountdown.class));
            }
        }.start();

    }



    @Override
    public void onDestroy() {
        Log.i("[ServicioCountdown]", "SERVICIO DESTRUIDO");
    }
}
