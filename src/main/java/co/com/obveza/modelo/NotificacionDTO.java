/*
 * Serializable bean of notification settings: an on/off flag plus title, message, icon, target
 * activity and initial-message texts. It only holds and prints values; nothing here reads or
 * writes storage or checks that the texts are non-empty.
 */
package co.com.obveza.modelo;

import java.io.Serializable;

public class NotificacionDTO implements Serializable{

    /**
     * Primitive, so a new instance starts as false, the same value
     * PreferencesTracking.getActivacionNotificacion returns when its key was never saved.
     */
    private boolean activacionNotificacion;
    private String tituloNotificacion;
    private String mensajeNotificacion;
    private String iconoNotificacion;
    private String actividadDestino;
    private String mensajeInicialNotificacion;


    @Override
    public String toString() {
        // The boolean is printed bare while each String is wrapped in single quotes, so a null
        // String shows as 'null' and an empty one as ''.
        return "NotificacionDTO{" +
                "activacionNotificacion=" + activacionNotificacion +
                ", tituloNotificacion='" + tituloNotificacion + '\'' +
                ", mensajeNotificacion='" + mensajeNotificacion + '\'' +
                ", iconoNotificacion='" + iconoNotificacion + '\'' +
                ", actividadDestino='" + actividadDestino + '\'' +
                ", mensajeInicialNotificacion='" + mensajeInicialNotificacion + '\'' +
                '}';
    }

    public boolean getActivacionNotificacion() {
        return activacionNotificacion;
    }

    public void setActivacionNotificacion(boolean activacionNotificacion) {
        this.activacionNotificacion = activacionNotificacion;
    }

    public String getTituloNotificacion() {
        return tituloNotificacion;
    }

    public void setTituloNotificacion(String tituloNotificacion) {
        this.tituloNotificacion = tituloNotificacion;
    }

    public String getMensajeNotificacion() {
        return mensajeNotificacion;
    }

    public void setMensajeNotificacion(String mensajeNotificacion) {
        this.mensajeNotificacion = mensajeNotificacion;
    }

    public String getIconoNotificacion() {
        return iconoNotificacion;
    }

    public void setIconoNotificacion(String iconoNotificacion) {
        this.iconoNotificacion = iconoNotificacion;
    }

    public String getActividadDestino() {
        return actividadDestino;
    }

    /**
     * The target activity is held as plain text; nothing here resolves or validates it.
     */
    public void setActividadDestino(String actividadDestino) {
        this.actividadDestino = actividadDestino;
    }

    public String getMensajeInicialNotificacion() {
        return mensajeInicialNotificacion;
    }

    public void setMensajeInicialNotificacion(String mensajeInicialNotificacion) {
        this.mensajeInicialNotificacion = mensajeInicialNotificacion;
    }
}
