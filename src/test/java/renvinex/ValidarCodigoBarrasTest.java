/*
 * Drives the validation frame through Ventanas and checks what it shows for the sample tickets.
 * The cases are a valid ticket by barcode, by preprinted folio and by reference, the reason for
 * each rejection code, checks against a current corrida, unknown or empty input, another sale
 * city, and Escape. Most tests use validar, which opens a frame, types the value, presses Enter
 * and waits for the frame's enproceso flag to clear before reading its fields.
 */
package renvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renvinex.Ventanas.*;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Validating a ticket in the frame, against the server's stand-in and its sample data. */
class ValidarCodigoBarrasTest {

    @AfterEach
    void cerrar() throws Exception {
        cerrarTodas();
    }

    @Test
    void enterTrasElCodigoDeBarrasMuestraElBoletoValido() throws Exception {
        JIF_ValidarCodigoBarras frame = validar(null, "jtxt_codigo", "WEB1001");
        assertEquals("Válido", texto(frame, "jtxt_estado"));
        assertEquals("JUAN PEREZ LOPEZ", texto(frame, "jtxt_nombre"));
        assertEquals("12", texto(frame, "jtxt_asiento"));
        assertEquals("C001", texto(frame, "jtxt_corrida"));
        assertEquals("B1001", texto(frame, "jtxt_folio"));
        assertEquals("Venta", texto(frame, "jtxt_operacion"));
        assertEquals("Adulto", texto(frame, "jtxt_tipopasajero"));
        // The departure depends on the sample data, so only its dd/MM/yyyy HH:mm shape is checked.
        assertTrue(texto(frame, "jtxt_hora").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"), texto(frame, "jtxt_hora"));
    }

    @Test
    void unBoletoSinCodigoSeValidaPorSuFolioPreimpreso() throws Exception {
        // The folio is typed in jntxt_folio_p but read back from jtxt_folio_preimpreso, the
        // display field the search fills.
        JIF_ValidarCodigoBarras frame = validar(null, "jntxt_folio_p", "5002");
        assertEquals("Válido", texto(frame, "jtxt_estado"));
        assertEquals("MARIA PEREZ GARCIA", texto(frame, "jtxt_nombre"));
        assertEquals("5002", texto(frame, "jtxt_folio_preimpreso"));
    }

    @Test
    void cadaCodigoDeRechazoMuestraSuMotivo() throws Exception {
        // Each code maps to its reason: WEB1003 gives [0] (departure passed), WEB1004 gives [3]
        // (not the current corrida), REF1006 gives [4] (change or cancellation), and WEB1007 gives
        // [2] (no corrida).
        JIF_ValidarCodigoBarras anterior = validar(null, "jtxt_codigo", "WEB1003");
        assertEquals("No Válido", texto(anterior, "jtxt_estado"));
        assertEquals("La fecha u hora de la corrida es anterior a la actual.", texto(anterior, "jtxt_motivo"));

        JIF_ValidarCodigoBarras posterior = validar(null, "jtxt_codigo", "WEB1004");
        assertEquals("No Válido", texto(posterior, "jtxt_estado"));
        assertEquals("La Fecha u Hora del Boleto no es de la corrida actual.", texto(posterior, "jtxt_motivo"));

        // REF1006 is found through the reference input and, unlike the no-corrida case, still
        // shows the passenger's name.
        JIF_ValidarCodigoBarras cambio = validar(null, "jtxt_referencia", "REF1006");
        assertEquals("No Válido", texto(cambio, "jtxt_estado"));
        assertEquals("SOFIA LUNA REYES", texto(cambio, "jtxt_nombre"));
        assertEquals("¡Error! A este boleto ya se le hizo un Cambio de Horario o Cancelación", texto(cambio, "jtxt_motivo"));

        JIF_ValidarCodigoBarras sinCorrida = validar(null, "jtxt_codigo", "WEB1007");
        assertEquals("¡Error! No se halló la corrida", texto(sinCorrida, "jtxt_motivo"));
        assertEquals("No Válido", texto(sinCorrida, "jtxt_estado"));
        // For [2] the reason field is made visible while the ticket's details stay empty.
        assertTrue(Ventanas.<JTextField>campo(sinCorrida, "jtxt_motivo").isVisible());
        assertEquals("", texto(sinCorrida, "jtxt_nombre"));
    }

    @Test
    void conLaCorridaActualSeValidaPorLaCorridaYSuHora() throws Exception {
        // With C001 as the current corrida, its tickets pass whether found by barcode or by folio,
        // while WEB1004, which leaves at another date or hour, gets the [3] reason.
        assertEquals("Válido", texto(validar("C001", "jtxt_codigo", "WEB1001"), "jtxt_estado"));
        assertEquals("Válido", texto(validar("C001", "jntxt_folio_p", "5002"), "jtxt_estado"));
        JIF_ValidarCodigoBarras otraHora = validar("C001", "jtxt_codigo", "WEB1004");
        assertEquals("La Fecha u Hora del Boleto no es de la corrida actual.", texto(otraHora, "jtxt_motivo"));
    }

    @Test
    void unCodigoDesconocidoNoExiste() throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(null);
        escribir(frame, "jtxt_codigo", "NOEXISTE");
        tecla(frame, "jtxt_codigo", KeyEvent.VK_ENTER);
        // The (3) marks a barcode that matches no ticket; after the message the frame clears both
        // the typed code and the state.
        assertTrue(mensaje().contains("Ese boleto no Existe(3)"));
        terminado(frame);
        assertEquals("", texto(frame, "jtxt_codigo"));
        assertEquals("", texto(frame, "jtxt_estado"));
    }

    @Test
    void sinNingunDatoPideUnParametro() throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(null);
        tecla(frame, "jtxt_codigo", KeyEvent.VK_ENTER);
        assertTrue(mensaje().contains("No ha seleccionado ningun parametro de búsqueda"));
        terminado(frame);
    }

    @Test
    void unBoletoDeOtraCiudadDeVentaSeBuscaEnSusTablas() throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(null);
        JComboBox ciudades = campo(frame, "jCmbOrigenCompra");
        assertEquals("LEON", ciudades.getSelectedItem().toString());
        // Index 0 holds CELAYA, so the search for CEL2001 goes to that city's tables, chosen
        // through its dblink.
        SwingUtilities.invokeAndWait(() -> ciudades.setSelectedIndex(0));
        assertEquals("CELAYA", ciudades.getSelectedItem().toString());
        escribir(frame, "jtxt_codigo", "CEL2001");
        tecla(frame, "jtxt_codigo", KeyEvent.VK_ENTER);
        terminado(frame);
        assertEquals("Válido", texto(frame, "jtxt_estado"));
        assertEquals("ROSA HERNANDEZ CRUZ", texto(frame, "jtxt_nombre"));
    }

    @Test
    void escLimpiaElFormularioYDespuesCierraElFrame() throws Exception {
        JIF_ValidarCodigoBarras frame = validar(null, "jtxt_codigo", "WEB1001");
        // The first Escape clears the form and makes the code input editable again; only a second
        // Escape, on the cleared form, closes the frame.
        tecla(frame, "jtxt_codigo", KeyEvent.VK_ESCAPE);
        assertEquals("", texto(frame, "jtxt_estado"));
        assertEquals("", texto(frame, "jtxt_nombre"));
        assertTrue(Ventanas.<JTextField>campo(frame, "jtxt_codigo").isEditable());
        assertFalse(frame.isClosed());
        tecla(frame, "jtxt_codigo", KeyEvent.VK_ESCAPE);
        assertTrue(frame.isClosed());
    }
}
