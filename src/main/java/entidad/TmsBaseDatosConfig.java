package entidad;

import java.io.Serializable;

/**
 * A sale city's database, a row of TMS_BASE_DATOS_CONFIG. Its dblink names which city's tables a
 * query reads; "S" in esquema_propio marks this terminal's own city.
 */
public class TmsBaseDatosConfig implements Serializable {
    private String nombre;
    private String nombre_dblink;
    private String esquema_propio;

    /**
     * Nothing is checked here; a null nombre makes toString return null for the combo.
     */
    public TmsBaseDatosConfig(String nombre, String nombre_dblink, String esquema_propio) {
        this.nombre = nombre;
        this.nombre_dblink = nombre_dblink;
        this.esquema_propio = esquema_propio;
    }

    /**
     * The value is passed as is as the dblink argument of every session call.
     */
    public String getNombre_dblink() {
        return nombre_dblink;
    }

    public String getEsquema_propio() {
        return esquema_propio;
    }

    /** The "Ciudad Venta" combo shows the city's name. */
    @Override
    public String toString() {
        return nombre;
    }
}
