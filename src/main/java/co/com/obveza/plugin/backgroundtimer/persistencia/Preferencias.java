package co.com.obveza.plugin.backgroundtimer.persistencia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the seconds of the background timer in the private PrefsBackGroundTimer file, saved by
 * BackGroundTimer before it starts a service and read by the service.
 */
public class Preferencias {
    private final String SHARED_PREFS_FILE = "PrefsBackGroundTimer";
    private Context mContext;

    private final String n_timer = "n_timer";

    public Preferencias(Context context) {
        mContext = context;
    }

    private SharedPreferences getSettings() {
        return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getTimer() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_timer, "");
    }

    public void setTimer(String timer) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_timer, timer);
        editor.commit();
    }
}
