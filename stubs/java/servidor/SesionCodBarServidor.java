/*
 * STAND-IN for the server's remote session solicitud.TMSSesionCodBarRemote and its Oracle
 * database, which can't be had here. It does the session's work on one embedded H2 database in
 * Oracle mode, created once with the schema (tms_esquema.sql) and the sample data
 * (datos_muestra.sql), and shared with the DataSource TMS_DB. A dblink is the suffix of a sale
 * city's table names: none for the own city.
 */
package servidor;

import entidad.TmsBaseDatosConfig;
import entidad.TmsBoletosVentaTbl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Function;

import org.h2.jdbcx.JdbcDataSource;

import solicitud.TMSSesionCodBarRemote;

public class SesionCodBarServidor implements TMSSesionCodBarRemote {

    static final JdbcDataSource BASE_DATOS = new JdbcDataSource();
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final String BOLETO = "SELECT BOLETO_ID, FOLIO_BOLETO, FOLIO_PREIMPRESO, ADICIONAL6, CLAVE_CORRIDA, "
            + "NOMBRE_PASAJERO, NO_ASIENTO, TIPO_PASAJERO, TIPO_OPERACION, SERVICIO, ORIGEN, CAJA FROM TMS_BOLETOS_VENTA_TBL";
    private static final String TODOS = "TODOS";

    static {
        BASE_DATOS.setURL("jdbc:h2:mem:tms;MODE=Oracle;DB_CLOSE_DELAY=-1");
        try (Connection c = BASE_DATOS.getConnection()) {
            c.createStatement().execute("RUNSCRIPT FROM 'classpath:/tms_esquema.sql'");
            c.createStatement().execute("RUNSCRIPT FROM 'classpath:/datos_muestra.sql'");
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    private interface Lector<T> {
        T leer(ResultSet rs) throws SQLException;
    }

    /** Runs sql with the values bound in order; a query's rows go to lector, an update gives null. */
    private <T> T ejecutar(String sql, Lector<T> lector, Object... valores) {
        try (Connection c = BASE_DATOS.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            return ps.execute() ? lector.leer(ps.getResultSet()) : null;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Vector columna(ResultSet rs) throws SQLException {
        Vector valores = new Vector();
        while (rs.next()) {
            valores.add(rs.getString(1));
        }
        return valores;
    }

    private Vector lista(String sql, Object... valores) {
        Vector lista = new Vector();
        lista.add(TODOS);
        lista.addAll(ejecutar(sql, SesionCodBarServidor::columna, valores));
        return lista;
    }

    @Override
    public Vector getEstados() {
        return ejecutar("SELECT NOMBRE, NOMBRE_DBLINK, ESQUEMA_PROPIO FROM TMS_BASE_DATOS_CONFIG ORDER BY NOMBRE", rs -> {
            Vector estados = new Vector();
            while (rs.next()) {
                // Oracle keeps the own city's empty dblink as NULL.
                estados.add(new TmsBaseDatosConfig(rs.getString(1), Objects.toString(rs.getString(2), ""), rs.getString(3)));
            }
            return estados;
        });
    }

    private TmsBoletosVentaTbl boleto(String columna, String valor, String dblink) {
        return ejecutar(BOLETO + dblink + " WHERE " + columna + " = ?", rs -> rs.next()
                ? new TmsBoletosVentaTbl(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                        rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
                        rs.getString(11), rs.getString(12))
                : null, valor);
    }

    @Override
    public TmsBoletosVentaTbl buscarCodigoBarras(String codigo, String dblink) {
        return boleto("ADICIONAL6", codigo, dblink);
    }

    @Override
    public TmsBoletosVentaTbl buscarFolioPreimpreso(String folio, String dblink) {
        return boleto("FOLIO_PREIMPRESO", folio, dblink);
    }

    private LocalDateTime salida(String claveCorrida, String dblink) {
        return ejecutar("SELECT FECHA_HORA_CORRIDA FROM TMS_CORRIDAS_VENTA_TBL" + dblink + " WHERE CLAVE_CORRIDA = ?",
                rs -> rs.next() ? rs.getTimestamp(1).toLocalDateTime() : null, claveCorrida);
    }

    /**
     * {departure, code}: "[2]" without the ticket or its corrida, "[4]" for a cancelled (CN) or
     * rescheduled (HO) ticket, else the code that regla gives for the departure.
     */
    private String[] validacion(String claveCorrida, TmsBoletosVentaTbl boleto, String dblink,
            Function<LocalDateTime, String> regla) {
        LocalDateTime salida = salida(claveCorrida, dblink);
        if (boleto == null || salida == null) {
            return new String[] {"", "[2]"};
        }
        String codigo = boleto.getTipoOperacion().matches("CN|HO") ? "[4]" : regla.apply(salida);
        return new String[] {salida.format(FECHA_HORA), codigo};
    }

    /**
     * "[0]" when the corrida has left. For a ticket of another corrida, "[3]" when it leaves at
     * another date and hour than the current corrida or, without a current corrida, after today.
     */
    private String[] validarCorrida(String claveCorrida, TmsBoletosVentaTbl boleto, String corridaActual,
            boolean otraCorrida, String dblink) {
        LocalDateTime actual = corridaActual == null ? null : salida(corridaActual, dblink);
        return validacion(claveCorrida, boleto, dblink, salida -> {
            if (salida.isBefore(LocalDateTime.now())) {
                return "[0]";
            }
            boolean otra = actual != null
                    ? !salida.truncatedTo(ChronoUnit.MINUTES).equals(actual.truncatedTo(ChronoUnit.MINUTES))
                    : salida.toLocalDate().isAfter(LocalDate.now());
            return otraCorrida && otra ? "[3]" : "[1]";
        });
    }

    @Override
    public String[] validarEstado(String claveCorrida, String adicional6, String dblink) {
        return validarCorrida(claveCorrida, buscarCodigoBarras(adicional6, dblink), null, false, dblink);
    }

    @Override
    public String[] validarEstadoNormal(String claveCorrida, String folioPreimpreso, String dblink) {
        return validarCorrida(claveCorrida, buscarFolioPreimpreso(folioPreimpreso, dblink), null, false, dblink);
    }

    @Override
    public String[] validar(String claveCorrida, String corridaActual, String adicional6, String dblink) {
        return validarCorrida(claveCorrida, buscarCodigoBarras(adicional6, dblink), corridaActual, true, dblink);
    }

    @Override
    public String[] validarNormal(String corridaActual, TmsBoletosVentaTbl boleto, String dblink) {
        return validarCorrida(boleto.getClaveCorrida(), boleto, corridaActual, true, dblink);
    }

    /** "[0]" for a corrida of an earlier day, "[3]" of a later day, "[1]" of today. */
    @Override
    public String[] validarBolInternet(String claveCorrida, String adicional6, String dblink) {
        return validacion(claveCorrida, buscarCodigoBarras(adicional6, dblink), dblink, salida -> {
            int dia = salida.toLocalDate().compareTo(LocalDate.now());
            return dia < 0 ? "[0]" : dia > 0 ? "[3]" : "[1]";
        });
    }

    @Override
    public int registra(Long boletoId, String corrida, String usuario, String tipo, String corridaFH, String dblink) {
        try {
            if (ejecutar("SELECT COUNT(*) FROM TMS_ABORDAJE_TBL" + dblink + " WHERE BOLETO_ID = ?",
                    rs -> rs.next() && rs.getInt(1) > 0, boletoId)) {
                return 1;
            }
            ejecutar("INSERT INTO TMS_ABORDAJE_TBL" + dblink + " (BOLETO_ID, CLAVE_CORRIDA, USUARIO, TIPO, "
                    + "FECHA_HORA_CORRIDA, FECHA_HORA_REGISTRO) VALUES (?, ?, ?, ?, ?, SYSDATE)", null,
                    boletoId, corrida, usuario, tipo, corridaFH);
            return 0;
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    @Override
    public int getPersonasAbordo(String corrida, String dblink) {
        return ejecutar("SELECT COUNT(*) FROM TMS_ABORDAJE_TBL" + dblink + " WHERE CLAVE_CORRIDA = ?",
                rs -> rs.next() ? rs.getInt(1) : 0, corrida);
    }

    @Override
    public String fecha() {
        return LocalDate.now().format(FECHA);
    }

    /** The own city's terminals: the origins and destinations of its corridas. */
    @Override
    public Vector buscarOrigenesDestinos() {
        return lista("SELECT ORIGEN FROM TMS_CORRIDAS_VENTA_TBL UNION SELECT DESTINO FROM TMS_CORRIDAS_VENTA_TBL ORDER BY 1");
    }

    @Override
    public Vector buscarTerminal() {
        return ejecutar("SELECT NOMBRE FROM TMS_BASE_DATOS_CONFIG WHERE ESQUEMA_PROPIO = ?", SesionCodBarServidor::columna, "S");
    }

    @Override
    public Vector buscarServicios() {
        return lista("SELECT DISTINCT SERVICIO FROM TMS_CORRIDAS_VENTA_TBL ORDER BY 1");
    }

    /** A quoted date as it is, or null for the word NULL. */
    private static String fecha(String fecha) {
        return fecha.equals("NULL") ? null : fecha.replace("'", "");
    }

    private static String cualquiera(String valor) {
        return valor.isEmpty() ? null : valor;
    }

    @Override
    public Vector buscarBoletoNombre(String nombreCompleto, String fechaCorrida, String origen, String destino,
            String servicio, String fechaVenta, String dblink) {
        return ejecutar("SELECT bv.ADICIONAL6, bv.FOLIO_PREIMPRESO, bv.NOMBRE_PASAJERO, bv.NO_ASIENTO, bv.FORMA_PAGO, "
                + "bv.TIPO_PASAJERO, TO_CHAR(bv.FECHA_HORA_VENTA, 'DD/MM/YYYY HH24:MI'), bv.CLAVE_CORRIDA, "
                + "TO_CHAR(cv.FECHA_HORA_CORRIDA, 'DD/MM/YYYY HH24:MI'), bv.ORIGEN, bv.DESTINO, bv.CAJA, bv.TIPO_OPERACION "
                + "FROM TMS_BOLETOS_VENTA_TBL" + dblink + " bv LEFT JOIN TMS_CORRIDAS_VENTA_TBL" + dblink + " cv "
                + "ON cv.CLAVE_CORRIDA = bv.CLAVE_CORRIDA "
                + "WHERE UPPER(REPLACE(bv.NOMBRE_PASAJERO, ' ', '')) LIKE '%' || ? || '%' "
                + "AND TRUNC(cv.FECHA_HORA_CORRIDA) = NVL(TO_DATE(?, 'DD/MM/YYYY'), TRUNC(cv.FECHA_HORA_CORRIDA)) "
                + "AND TRUNC(bv.FECHA_HORA_VENTA) = NVL(TO_DATE(?, 'DD/MM/YYYY'), TRUNC(bv.FECHA_HORA_VENTA)) "
                + "AND bv.ORIGEN = NVL(?, bv.ORIGEN) AND bv.DESTINO = NVL(?, bv.DESTINO) "
                + "AND bv.SERVICIO = NVL(?, bv.SERVICIO) ORDER BY bv.NOMBRE_PASAJERO", rs -> {
                    Vector filas = new Vector();
                    while (rs.next()) {
                        Vector fila = new Vector();
                        for (int i = 1; i <= 13; i++) {
                            fila.add(rs.getString(i));
                        }
                        filas.add(fila);
                    }
                    return filas;
                }, nombreCompleto, fecha(fechaCorrida), fecha(fechaVenta), cualquiera(origen), cualquiera(destino),
                cualquiera(servicio));
    }
}
