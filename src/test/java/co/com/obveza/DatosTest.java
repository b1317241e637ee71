/*
 * Checks two settings classes backed by SharedPreferences, and the Gson helper. PreferencesTraccar
 * must return the ConstantsTraccar values until something is saved, and the saved values
 * afterwards. PreferencesTracking starts with empty strings and false. After saving, each class is
 * built again from the same context, so the second reads go through a fresh object. obtenerDTO
 * must fill the nested DTOs from JSON and return null for null or empty text.
 */
package co.com.obveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.com.obveza.modelo.CordovaDTO;
import co.com.obveza.persistencia.ConstantsTraccar;
import co.com.obveza.persistencia.PreferencesTraccar;
import co.com.obveza.persistencia.PreferencesTracking;
import co.com.obveza.utilidades.UtilidadesGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tracking settings kept in SharedPreferences, and the DTOs read from JSON. */
@RunWith(RobolectricTestRunner.class)
public class DatosTest {
    /**
     * Robolectric sets up a fresh application for each test, so no value saved by another test
     * leaks into the default checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesTraccarFallsBackToConstantsUntilSaved() {
        PreferencesTraccar preferences = new PreferencesTraccar(context);
        assertEquals(ConstantsTraccar.ADRESS, preferences.getN_adress());
        assertEquals(ConstantsTraccar.PORT, preferences.getN_port());
        assertEquals(ConstantsTraccar.END_POINT, preferences.getN_endPoint());
        assertEquals(ConstantsTraccar.SERVICE_NAME, preferences.getN_nombreServicio());
        assertEquals(ConstantsTraccar.INTERVAL, preferences.getN_interval());
        // MAXTIME is boxed so that both arguments are Long objects. Without that, assertEquals
        // could compare two different boxed types.
        assertEquals(Long.valueOf(ConstantsTraccar.MAXTIME), preferences.getN_maxTime());
        assertEquals(ConstantsTraccar.PROVIDER, preferences.getN_provider());
        // The service flag defaults to false.
        assertFalse(preferences.getT_servicio());

        preferences.setN_adress("localhost");
        preferences.setN_port("5056");
        preferences.setN_endPoint("/posiciones");
        preferences.setN_nombreServicio("taxis");
        // The interval and the maximum time take long values and read back as Long. That is why
        // the rereads compare with Long.valueOf(45): an Integer 45 would not equal a Long 45 under
        // assertEquals(Object, Object).
        preferences.setN_interval(45L);
        preferences.setN_maxTime(120L);
        preferences.setN_provider("gps");
        preferences.setT_servicio(true);

        PreferencesTraccar reread = new PreferencesTraccar(context);
        assertEquals("localhost", reread.getN_adress());
        assertEquals("5056", reread.getN_port());
        assertEquals("/posiciones", reread.getN_endPoint());
        assertEquals("taxis", reread.getN_nombreServicio());
        assertEquals(Long.valueOf(45), reread.getN_interval());
        assertEquals(Long.valueOf(120), reread.getN_maxTime());
        assertEquals("gps", reread.getN_provider());
        assertTrue(reread.getT_servicio());
    }

    @Test
    public void preferencesTrackingSavesAndReads() {
        PreferencesTracking preferences = new PreferencesTracking(context);
        // Unlike PreferencesTraccar, these defaults are empty strings, and only three getters are
        // checked before anything is saved.
        assertEquals("", preferences.getIdentificador());
        assertEquals("", preferences.getMensajeTopNotificacion());
        assertFalse(preferences.getActivacionNotificacion());

        preferences.setIdentificador("TX-042");
        preferences.setEstado("activo");
        preferences.setDistancia("100");
        preferences.setTitulo("Taxista");
        preferences.setMensaje("Rastreo activo");
        preferences.setIcon("icon");
        preferences.setActividadDestino("MainActivity");
        preferences.setMensajeTopNotificacion("En servicio");
        preferences.setActivacionNotificacion(true);

        PreferencesTracking reread = new PreferencesTracking(context);
        assertEquals("TX-042", reread.getIdentificador());
        assertEquals("activo", reread.getEstado());
        assertEquals("100", reread.getDistancia());
        assertEquals("Taxista", reread.getTitulo());
        assertEquals("Rastreo activo", reread.getMensaje());
        assertEquals("icon", reread.getIcon());
        assertEquals("MainActivity", reread.getActividadDestino());
        assertEquals("En servicio", reread.getMensajeTopNotificacion());
        assertTrue(reread.getActivacionNotificacion());
    }

    @Test
    public void obtenerDTOReadsNestedJsonAndGivesNullForNoText() {
        // monitoreoDTO carries only identificador and puerto, so getIp must come back null: a key
        // absent from the JSON leaves its field unset. activacionNotificacion is a JSON boolean,
        // not a string.
        CordovaDTO dto = UtilidadesGson.obtenerDTO("{\"monitoreoDTO\":{\"identificador\":\"TX-042\",\"puerto\":\"5055\"},"
                + "\"notificacionDTO\":{\"activacionNotificacion\":true,\"tituloNotificacion\":\"Taxista\"}}", CordovaDTO.class);
        assertEquals("TX-042", dto.getMonitoreoDTO().getIdentificador());
        assertEquals("5055", dto.getMonitoreoDTO().getPuerto());
        assertNull(dto.getMonitoreoDTO().getIp());
        assertTrue(dto.getNotificacionDTO().getActivacionNotificacion());
        assertEquals("Taxista", dto.getNotificacionDTO().getTituloNotificacion());

        // Both null and empty text give null, not an empty DTO or an exception.
        assertNull(UtilidadesGson.obtenerDTO(null, CordovaDTO.class));
        assertNull(UtilidadesGson.obtenerDTO("", CordovaDTO.class));
    }
}
