/*
 * Checks the printing of an internet ticket found by its preprinted folio. Each test opens a
 * validation frame, switches to folio entry, types the folio and prints, then checks either the
 * report viewer or the message dialog. The disposal of every window after each test keeps one
 * test's viewer from being found by the next.
 */
package renvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renvinex.Ventanas.*;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** F6, a preprinted folio and F3 print an internet ticket. */
class BoletoInternetTest {

    @AfterEach
    void cerrar() throws Exception {
        cerrarTodas();
    }

    /**
     * tecla waits only until the event thread has handled each key, but the print goes on
     * afterwards, so callers still wait with terminado before the frame's results are final.
     */
    private static JIF_ValidarCodigoBarras imprimir(String folio) throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(null);
        tecla(frame, "jtxt_codigo", KeyEvent.VK_F6);
        escribir(frame, "jtxt_folio_preimpreso", folio);
        tecla(frame, "jtxt_folio_preimpreso", KeyEvent.VK_F3);
        return frame;
    }

    /**
     * The sessions open on the database behind TMS_DB, counted through a connection of the test's
     * own: a new connection would first close those whose connections were garbage collected.
     */
    private static int sesiones(Connection base) throws Exception {
        // Counts every open session in the database, the test's own included.
        try (ResultSet rs = base.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void elBoletoDeHoySeMuestraEnElVisorDeReportes() throws Exception {
        Connection base = ((DataSource) new InitialContext().lookup("TMS_DB")).getConnection();
        // The baseline is taken through the same connection before printing, so the test's own
        // session is in both counts and only a session the print leaves open makes them differ.
        int abiertas = sesiones(base);
        JIF_ValidarCodigoBarras frame = imprimir("5001");
        JasperViewer visor = ventana(JasperViewer.class);
        // Recounts only once the print has ended, so the report's connection has had its chance to
        // close.
        terminado(frame);
        assertEquals(abiertas, sesiones(base), "the report's connection is left open");
        base.close();
        // Reads the printed report by reflection, through the viewer's private field viewer and
        // then that one's viewerContext, whose controller holds the JasperPrint.
        JasperPrint boleto = Ventanas.<JRViewerController>campo(campo(visor, "viewer"), "viewerContext").getJasperPrint();
        List<String> textos = new ArrayList<>();
        boolean logo = false;
        // Only the first page is checked, and each text is compared whole, so the name and folio
        // must each be one element's full text.
        for (JRPrintElement elemento : boleto.getPages().get(0).getElements()) {
            if (elemento instanceof JRPrintText) {
                textos.add(((JRPrintText) elemento).getFullText());
            }
            // Any image element on the page counts as the logo.
            logo |= elemento instanceof JRPrintImage;
        }
        assertTrue(textos.contains("JUAN PEREZ LOPEZ"), textos.toString());
        assertTrue(textos.contains("5001"), textos.toString());
        assertTrue(logo);
    }

    @Test
    void elBoletoDeAyerNoSeImprime() throws Exception {
        // 5003 is a ticket of an earlier day: the message appears, and once the print ends no
        // viewer is showing.
        JIF_ValidarCodigoBarras frame = imprimir("5003");
        assertTrue(mensaje().contains("La Fecha del Boleto es Anterior al día de hoy"));
        terminado(frame);
        assertNull(abierta(JasperViewer.class));
    }

    @Test
    void unFolioDesconocidoNoExiste() throws Exception {
        // 9999 matches no folio; the (2) in this message tells it apart from the (3) that an
        // unknown barcode gives after Enter.
        JIF_ValidarCodigoBarras frame = imprimir("9999");
        assertTrue(mensaje().contains("Ese boleto no Existe(2)"));
        terminado(frame);
    }
}
