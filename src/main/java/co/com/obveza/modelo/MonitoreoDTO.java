/*
 * Serializable bean of monitoring settings, all kept as Strings with plain getters and setters and
 * a toString that quotes each value. Nothing here parses or checks them, so a caller that needs
 * numbers must convert puerto, intervalo and maxTime itself.
 */
package co.com.obveza.modelo;

import java.io.Serializable;

public class MonitoreoDTO implements Serializable{

    private String identificador;
    private String ip;
    /**
     * Kept as text, matching how PreferencesTraccar stores the port.
     */
    private String puerto;
    private String endPoint;
    private String nombreServicio;
    /**
     * Text here, whereas PreferencesTraccar stores interval and max time as Long, so moving a
     * value between them needs Long.parseLong, which throws NumberFormatException on empty or
     * non-numeric text.
     */
    private String intervalo;
    private String maxTime;

    @Override
    public String toString() {
        return "MonitoreoDTO{" +
                "identificador='" + identificador + '\'' +
                ", ip='" + ip + '\'' +
                ", puerto='" + puerto + '\'' +
                ", endPoint='" + endPoint + '\'' +
                ", nombreServicio='" + nombreServicio + '\'' +
                ", intervalo='" + intervalo + '\'' +
                ", maxTime='" + maxTime + '\'' +
                '}';
    }


    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getIntervalo() {
        return intervalo;
    }

    public void setIntervalo(String intervalo) {
        this.intervalo = intervalo;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getNombreServicio() {
        return nombreServicio;
    }

    public void setNombreServicio(String nombreServicio) {
        this.nombreServicio = nombreServicio;
    }

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }
}
