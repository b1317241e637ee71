/*
 * Stores tracking state and notification texts in the private SharedPreferences file
 * PrefsTracking, separate from the file PreferencesTraccar uses. String getters return an empty
 * string and the activation getter returns false when nothing was saved, so callers cannot tell an
 * unset value from a saved empty one. Each setter opens an editor, puts one value and commits
 * synchronously; there is no batch write, so saving several fields costs one commit each.
 */
package co.com.obveza.persistencia;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesTracking {
    private final String SHARED_PREFS_FILE = "PrefsTracking";
    private Context mContext;

    /**
     * Key names within PrefsTracking; changing one makes previously saved data unreachable and its
     * getter falls back to the default.
     */
    private final String n_identificador  = "n_identificador";
    private final String n_estado = "n_estado";
    private final String n_distancia = "n_distancia";
    private final String n_titulo = "n_titulo";
    private final String n_mensaje = "n_mensaje";
    private final String n_icon = "n_icon";
    private final String n_actividad_destino = "n_actividad_destino";
    private final String n_mensaje_top_notificacion = "n_mensaje_top_notificacion";
    private final String n_activacion_notificacion = "n_activacion_notificacion";


    public PreferencesTracking(Context context) {
        mContext = context;
    }

    /**
     * Looked up on each call rather than cached; the platform keeps one SharedPreferences instance
     * per file name, so repeated lookups return the same data.
     */
    private SharedPreferences getSettings() {
        return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getIdentificador() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_identificador, "");
    }

    public void setIdentificador(String identificador) {
        SharedPreferences.Editor editor = getSettings().edit();
        // Calling toString on a String returns the same text, but a null argument throws
        // NullPointerException before anything is written; the same holds for every String setter
        // in this class.
        editor.putString(n_identificador, identificador.toString());
        editor.commit();
    }

    public String getEstado() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_estado, "");
    }

    public void setEstado(String estado) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_estado, estado.toString());
        editor.commit();
    }

    /**
     * Distance is kept as text, so a caller needing a number must parse it, and the empty default
     * is not numeric.
     */
    public String getDistancia() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_distancia, "");
    }

    public void setDistancia(String distancia) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_distancia, distancia.toString());
        editor.commit();
    }

    public String getTitulo() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_titulo, "");
    }

    public void setTitulo(String titulo) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_titulo, titulo.toString());
        editor.commit();
    }

    public String getMensaje() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_mensaje, "");
    }

    public void setMensaje(String mensaje) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_mensaje, mensaje.toString());
        editor.commit();
    }

    public String getIcon() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_icon, "");
    }

    public void setIcon(String icon) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_icon, icon.toString());
        editor.commit();
    }

    public String getActividadDestino() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_actividad_destino, "");
    }

    public void setActividadDestino(String actividadDestino) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_actividad_destino, actividadDestino.toString());
        editor.commit();
    }

    public String getMensajeTopNotificacion() {
        SharedPreferences settings = getSettings();
        return settings.getString(n_mensaje_top_notificacion, "");
    }

    public void setMensajeTopNotificacion(String mnsTop) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(n_mensaje_top_notificacion, mnsTop.toString());
        editor.commit();
    }

    public boolean getActivacionNotificacion() {
        SharedPreferences settings = getSettings();
        return settings.getBoolean(n_activacion_notificacion, false);
    }

    /**
     * Takes a primitive boolean, so unlike the String setters it cannot receive null.
     */
    public void setActivacionNotificacion(boolean activacionNotificacion) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(n_activacion_notificacion, activacionNotificacion);
        editor.commit();
    }
    
 }
