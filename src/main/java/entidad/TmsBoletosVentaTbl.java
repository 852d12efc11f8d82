/*
 * Holds one sold ticket as a read-only value: there are getters but no setters, so the full
 * constructor is the only way to fill it, and an object made with the no-argument constructor
 * keeps every field null.
 */
package entidad;

import java.io.Serializable;

/**
 * A sold ticket, a row of TMS_BOLETOS_VENTA_TBL. adicional6 holds the barcode, which is also the
 * ticket's reference.
 */
public class TmsBoletosVentaTbl implements Serializable {
    /**
     * The ticket's key as a Long, the form in which the session's registra takes it to record a
     * boarding.
     */
    private Long boletoId;
    private String folioBoleto;
    private String folioPreimpreso;
    private String adicional6;
    /**
     * The key of the corrida the ticket was sold for; validarNormal takes its corrida from here
     * and compares it with the frame's current corrida.
     */
    private String claveCorrida;
    private String nombrePasajero;
    private String noAsiento;
    private String tipoPasajero;
    private String tipoOperacion;
    private String servicio;
    private String origen;
    private String caja;

    public TmsBoletosVentaTbl() {
    }

    /**
     * Takes the twelve values in field order, which is also the column order the session's ticket
     * query reads them in; since eleven of them are Strings, swapping two compiles but fills the
     * wrong fields.
     */
    public TmsBoletosVentaTbl(Long boletoId, String folioBoleto, String folioPreimpreso, String adicional6,
            String claveCorrida, String nombrePasajero, String noAsiento, String tipoPasajero,
            String tipoOperacion, String servicio, String origen, String caja) {
        this.boletoId = boletoId;
        this.folioBoleto = folioBoleto;
        this.folioPreimpreso = folioPreimpreso;
        this.adicional6 = adicional6;
        this.claveCorrida = claveCorrida;
        this.nombrePasajero = nombrePasajero;
        this.noAsiento = noAsiento;
        this.tipoPasajero = tipoPasajero;
        this.tipoOperacion = tipoOperacion;
        this.servicio = servicio;
        this.origen = origen;
        this.caja = caja;
    }

    public Long getBoletoId() {
        return boletoId;
    }

    public String getFolioBoleto() {
        return folioBoleto;
    }

    public String getFolioPreimpreso() {
        return folioPreimpreso;
    }

    public String getAdicional6() {
        return adicional6;
    }

    public String getClaveCorrida() {
        return claveCorrida;
    }

    public String getNombrePasajero() {
        return nombrePasajero;
    }

    public String getNoAsiento() {
        return noAsiento;
    }

    public String getTipoPasajero() {
        return tipoPasajero;
    }

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public String getServicio() {
        return servicio;
    }

    public String getOrigen() {
        return origen;
    }

    public String getCaja() {
        return caja;
    }
}
