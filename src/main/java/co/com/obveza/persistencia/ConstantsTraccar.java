/*
 * Shared defaults for the tracking client's connection and sampling settings, read by
 * PreferencesTraccar when a key has not been saved.
 */
package co.com.obveza.persistencia;

public class ConstantsTraccar {

    /* GENERALES*/
    public static final int SOCKET_TIMEOUT = 10 * 1000;


    /** NOTIFICACION PUSH */
    public static int ID_NOTIFY_SERVICE = 1;


    /** VARIABLES PARA LA CONFIGURACION DEL CLIENTE */
    public static String ADRESS = "192.168.215.12";
    /**
     * These fields are not final, so reassigning one changes the fallback that every later
     * PreferencesTraccar read returns for an unsaved key.
     */
    public static String PORT = "5055";
    public static Long INTERVAL = 20L; // segundos
    public static String PROVIDER = "mixed";
    public static double MAXACCURACY = 50;
    public static int DISTANCE = 100; // metros
    public static int MAXTIME = 90;
    public static String END_POINT = "";
    public static String SERVICE_NAME = "";

}
