/*
 * Serializable holder that pairs one MonitoreoDTO with one NotificacionDTO through plain getters
 * and setters; both stay null until set.
 */
package co.com.obveza.modelo;

import java.io.Serializable;

public class CordovaDTO implements Serializable {

    private MonitoreoDTO monitoreoDTO;
    private NotificacionDTO notificacionDTO;

    @Override
    public String toString() {
        // Delegates to each nested object's own toString, so an unset member prints as the word
        // null.
        return "CordovaDTO{" +
                "monitoreoDTO=" + monitoreoDTO +
                ", notificacionDTO=" + notificacionDTO +
                '}';
    }

    public MonitoreoDTO getMonitoreoDTO() {
        return monitoreoDTO;
    }

    public void setMonitoreoDTO(MonitoreoDTO monitoreoDTO) {
        this.monitoreoDTO = monitoreoDTO;
    }

    public NotificacionDTO getNotificacionDTO() {
        return notificacionDTO;
    }

    public void setNotificacionDTO(NotificacionDTO notificacionDTO) {
        this.notificacionDTO = notificacionDTO;
    }
}
