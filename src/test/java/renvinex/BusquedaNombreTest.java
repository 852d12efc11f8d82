/*
 * Checks the name search dialog that F3 opens: a surname search fills its table and choosing a row
 * validates that ticket in the frame, a form with no parameters left is refused, and a search
 * without results warns and resets the form. F3 is pressed without waiting because the dialog is
 * modal, and invokeAndWait would block until it closed.
 */
package renvinex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renvinex.Ventanas.*;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The name search that F3 opens from the frame's inputs. */
class BusquedaNombreTest {

    @AfterEach
    void cerrar() throws Exception {
        cerrarTodas();
    }

    private static JDLG_BusquedaNombre buscarDesde(JIF_ValidarCodigoBarras frame, String campo) throws Exception {
        teclaSinEsperar(frame, campo, KeyEvent.VK_F3);
        // Waits until the dialog is showing, since the key was only queued.
        return ventana(JDLG_BusquedaNombre.class);
    }

    @Test
    void elegirUnBoletoDeLaBusquedaLoValidaEnElFrame() throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(null);
        JDLG_BusquedaNombre dialogo = buscarDesde(frame, "jtxt_codigo");
        // The lowercase surname still finds both uppercase names, which the table lists in name
        // order.
        escribir(dialogo, "jtxt_apellidos", "perez");
        tecla(dialogo, "jtxt_apellidos", KeyEvent.VK_ENTER);
        terminado(dialogo);
        JTable tabla = campo(dialogo, "jtbl_buscados");
        assertEquals(2, tabla.getRowCount());
        assertEquals("JUAN PEREZ LOPEZ", tabla.getValueAt(0, 2));
        assertEquals("MARIA PEREZ GARCIA", tabla.getValueAt(1, 2));
        // Row 1 is MARIA, folio 5002; Enter in the table closes the dialog and validates her
        // ticket, so the frame's worker is waited on, not the dialog's.
        SwingUtilities.invokeAndWait(() -> tabla.setRowSelectionInterval(1, 1));
        tecla(dialogo, "jtbl_buscados", KeyEvent.VK_ENTER);
        assertTrue(!dialogo.isShowing());
        terminado(frame);
        assertEquals("5002", texto(frame, "jntxt_folio_p"));
        assertEquals("MARIA PEREZ GARCIA", texto(frame, "jtxt_nombre"));
        assertEquals("Válido", texto(frame, "jtxt_estado"));
    }

    @Test
    void sinParametrosNoBusca() throws Exception {
        JDLG_BusquedaNombre dialogo = buscarDesde(abrir(null), "jtxt_referencia");
        escribir(dialogo, "jdt_fechaCorrida", "");
        escribir(dialogo, "jdt_fechaCompra", "");
        JComboBox origen = campo(dialogo, "jcb_origen");
        // The origin starts at the terminal's own city, so it counts as a parameter until it is
        // set back to index 0, the any-terminal entry.
        assertEquals("LEON", origen.getSelectedItem());
        SwingUtilities.invokeAndWait(() -> origen.setSelectedIndex(0));
        // With both dates emptied and the origin reset, nothing is left to search by, so Enter
        // gives the refusal.
        tecla(dialogo, "jtxt_nombre", KeyEvent.VK_ENTER);
        assertTrue(mensaje().contains("No ha seleccionado ningun parametro de búsqueda"));
    }

    @Test
    void unaBusquedaSinResultadosAvisaYLimpiaElFormulario() throws Exception {
        JDLG_BusquedaNombre dialogo = buscarDesde(abrir(null), "jntxt_folio_p");
        escribir(dialogo, "jtxt_nombre", "NADIE");
        tecla(dialogo, "jtxt_nombre", KeyEvent.VK_ENTER);
        esperar(() -> panelMensaje() != null, "a message");
        // Asserts that no thread but the event thread shows a modal dialog; with entrando false, a
        // thread already waiting inside its dialog counts too, and the failure text names that
        // case.
        assertFalse(dialogoFueraDelHiloDeEventos(false), "the search's own thread shows the message");
        assertTrue(mensaje().contains("No se ha encontrado información"));
        terminado(dialogo);
        // After the warning the form is cleared: the name and the corrida date are empty and the
        // origin is back at index 0.
        assertEquals("", texto(dialogo, "jtxt_nombre"));
        assertEquals("", texto(dialogo, "jdt_fechaCorrida"));
        assertEquals(0, Ventanas.<JComboBox>campo(dialogo, "jcb_origen").getSelectedIndex());
    }
}
