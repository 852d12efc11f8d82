package solicitud;

import entidad.TmsBoletosVentaTbl;

import java.util.Vector;

/**
 * The server's remote session for validating tickets, looked up through JNDI under this
 * interface's name. dblink picks the sale city whose tables are read.
 * The validations return {departure as dd/MM/yyyy HH:mm, code}: "[1]" valid, "[0]" earlier than
 * now, "[2]" no corrida, "[3]" not of the current corrida, "[4]" schedule change or cancellation.
 */
public interface TMSSesionCodBarRemote {

    /** Every sale city, as TmsBaseDatosConfig. */
    Vector getEstados();

    /**
     * dblink is a TmsBaseDatosConfig's nombre_dblink, so the lookup reads the tables of the city
     * chosen in the combo.
     */
    TmsBoletosVentaTbl buscarCodigoBarras(String codigo, String dblink);

    /**
     * For tickets without a barcode; the validations then take the ticket's folioPreimpreso
     * instead of adicional6.
     */
    TmsBoletosVentaTbl buscarFolioPreimpreso(String folio, String dblink);

    /** A CAJAWEB ticket of the current corrida. */
    String[] validarEstado(String claveCorrida, String adicional6, String dblink);

    /** Any other ticket of the current corrida. */
    String[] validarEstadoNormal(String claveCorrida, String folioPreimpreso, String dblink);

    /** A CAJAWEB ticket of another corrida than the current one. */
    String[] validar(String claveCorrida, String corridaActual, String adicional6, String dblink);

    /** Any other ticket of another corrida than the current one. */
    String[] validarNormal(String corridaActual, TmsBoletosVentaTbl boleto, String dblink);

    /** Validates an internet ticket for printing against today's date. */
    String[] validarBolInternet(String claveCorrida, String adicional6, String dblink);

    /** Records a boarding: -1 on failure, 1 when the ticket was already recorded, 0 when new. */
    int registra(Long boletoId, String corrida, String usuario, String tipo, String corridaFH, String dblink);

    /**
     * The number aboard corrida, read from dblink's city.
     */
    int getPersonasAbordo(String corrida, String dblink);

    /** Today as dd/MM/yyyy. */
    String fecha();

    /** Element 0 stands for any terminal; then this city's terminals. */
    Vector buscarOrigenesDestinos();

    /** Element 0 is this terminal's name. */
    Vector buscarTerminal();

    /** Element 0 stands for any service; then this city's services. */
    Vector buscarServicios();

    /**
     * Tickets whose passenger name, without spaces, contains nombreCompleto, one row per ticket in
     * the name search's columns. The dates come as a quoted dd/MM/yyyy or NULL for any date.
     */
    Vector buscarBoletoNombre(String nombreCompleto, String fechaCorrida, String origen, String destino,
            String servicio, String fechaVenta, String dblink);
}
