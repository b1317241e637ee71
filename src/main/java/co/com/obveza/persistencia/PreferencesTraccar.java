/*
 * Reads and writes the tracking client's settings in the private SharedPreferences file
 * PrefsTraccar, one getter and setter per key. Each getter falls back to the matching
 * ConstantsTraccar value when the key was never saved, except the service flag, which falls back
 * to false. Every call reopens the preferences through the held Context, and every setter commits
 * before returning, so a written value is seen by the next read from any instance using the same
 * file.
 */
package co.com.obveza.persistencia;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesTraccar {
    private final String SHARED_PREFS_FILE = "PrefsTraccar";
    /**
     * Any Context of the app works, because getSharedPreferences resolves the file per
     * application, so instances built from different contexts share the same values.
     */
    private Context mContext;

    /**
     * Key names inside the file; renaming one leaves values saved under the old name unreachable,
     * and its getter returns the default again.
     */
    private final String t_adress  = "t_adress";
    private final String t_port = "t_port";
    private final String t_endPoint = "t_endPoint";
    private final String t_nombreServicio = "t_nombreServicio";
    private final String t_interval = "t_interval";
    private final String t_max_time = "t_max_time";
    private final String t_servicio = "t_servicio";
    private final String t_provider = "t_provider";



    public PreferencesTraccar(Context context) {
        mContext = context;
    }

    private SharedPreferences getSettings() {
        return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getN_adress() {
        SharedPreferences settings = getSettings();
        return settings.getString(t_adress, ConstantsTraccar.ADRESS);
    }

    public void setN_adress(String adress) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(t_adress, adress);
        // commit writes synchronously on the calling thread before returning, unlike apply.
        editor.commit();
    }


    public String getN_port() {
        SharedPreferences settings = getSettings();
        return settings.getString(t_port, ConstantsTraccar.PORT);
    }

    public void setN_port(String port) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(t_port, port);
        editor.commit();
    }

    public String getN_endPoint() {
        SharedPreferences settings = getSettings();
        return settings.getString(t_endPoint, ConstantsTraccar.END_POINT);
    }

    public void setN_endPoint(String endPoint) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(t_endPoint, endPoint);
        editor.commit();
    }

    public String getN_nombreServicio() {
        SharedPreferences settings = getSettings();
        return settings.getString(t_nombreServicio, ConstantsTraccar.SERVICE_NAME);
    }

    public void setN_nombreServicio(String nombreServicio) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(t_nombreServicio, nombreServicio);
        editor.commit();
    }

    public Long getN_interval() {
        SharedPreferences settings = getSettings();
        // getLong takes a primitive default, so the boxed INTERVAL is unboxed here and the result
        // is boxed again for the Long return type.
        return settings.getLong(t_interval, ConstantsTraccar.INTERVAL);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for putLong, and nothing is
     * written.
     */
    public void setN_interval(Long interval) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(t_interval, interval);
        editor.commit();
    }

    public Long getN_maxTime() {
        SharedPreferences settings = getSettings();
        // MAXTIME is an int, widened to long as the default; a value saved under this key with a
        // different type would make getLong throw ClassCastException.
        return settings.getLong(t_max_time, ConstantsTraccar.MAXTIME);
    }

    public void setN_maxTime(Long maxTime) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(t_max_time, maxTime);
        editor.commit();
    }

    public Boolean getT_servicio() {
        SharedPreferences settings = getSettings();
        return settings.getBoolean(t_servicio, false);
    }

    public void setT_servicio(Boolean servicio) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(t_servicio, servicio);
        editor.commit();
    }


    public String getN_provider() {
        SharedPreferences settings = getSettings();
        return settings.getString(t_provider, ConstantsTraccar.PROVIDER);
    }

    public void setN_provider(String provider) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(t_provider, provider);
        editor.commit();
    }
    
 }
