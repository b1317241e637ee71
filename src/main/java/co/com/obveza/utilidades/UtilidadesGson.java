package co.com.obveza.utilidades;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

/**
 *  Esta clase permite generar un objeto DTO a partir de un JSON.
 *
 */
public class UtilidadesGson {
/**
 * Metodo que se encarga de convertir un JSON en un objeto DTO
 * @param dato
 * @param claseDeT
 * @return objeto
 */
    public static <T> T obtenerDTO(String dato, Class<T> claseDeT) {
        T objeto = null;
        if(dato != null && dato.length() > 0) {
            objeto = new GsonBuilder().serializeNulls().create().fromJson(dato, claseDeT);
            Log.d("objeto: ", "obtenerDTO objeto: "+objeto);
        }
        // wrap turns a primitive class such as int.class into Integer, so the cast also works for
        // primitive targets.
        return Primitives.wrap(claseDeT).cast(objeto);
    }
}
