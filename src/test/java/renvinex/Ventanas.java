package renvinex;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the program's windows for the tests: opens them as the start does and presses keys. */
final class Ventanas {

    private Ventanas() {
    }

    /** The validation frame of a new main window, with the given current corrida. */
    static JIF_ValidarCodigoBarras abrir(String corrida) throws Exception {
        // An array, so the lambda run on the event thread can hand the frame back.
        JIF_ValidarCodigoBarras[] frame = new JIF_ValidarCodigoBarras[1];
        SwingUtilities.invokeAndWait(() -> {
            JF_Principal principal = new JF_Principal(corrida);
            principal.setVisible(true);
            // Index 0 is the only internal frame JF_Principal adds.
            frame[0] = (JIF_ValidarCodigoBarras) ((JDesktopPane) principal.getContentPane()).getAllFrames()[0];
        });
        return frame[0];
    }

    /** Opens a frame, types valor into the named input, presses Enter and waits for the search. */
    static JIF_ValidarCodigoBarras validar(String corrida, String campo, String valor) throws Exception {
        JIF_ValidarCodigoBarras frame = abrir(corrida);
        escribir(frame, campo, valor);
        tecla(frame, campo, KeyEvent.VK_ENTER);
        terminado(frame);
        return frame;
    }

    /**
     * getWindows also lists hidden windows, so dialogs left by an earlier test are disposed too.
     */
    static void cerrarTodas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T campo(Object objeto, String nombre) {
        // Walks up the class chain, so private fields of superclasses are found; the nearest
        // declaration wins.
        for (Class<?> c = objeto.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nombre);
                f.setAccessible(true);
                return (T) f.get(objeto);
            } catch (NoSuchFieldException ex) {
                // declared further up
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("no field " + nombre);
    }

    static String texto(Object objeto, String nombre) {
        return Ventanas.<JTextComponent>campo(objeto, nombre).getText();
    }

    static void escribir(Object objeto, String nombre, String texto) throws Exception {
        // setText runs on the event thread and is waited for, so the next key sees the text.
        SwingUtilities.invokeAndWait(() -> Ventanas.<JTextComponent>campo(objeto, nombre).setText(texto));
    }

    /** Presses a key in the named component and waits until the event thread has handled it. */
    static void tecla(Object objeto, String nombre, int codigo) throws Exception {
        SwingUtilities.invokeAndWait(presionar(objeto, nombre, codigo));
    }

    /** Presses a key without waiting, for a key that opens a modal dialog. */
    static void teclaSinEsperar(Object objeto, String nombre, int codigo) {
        SwingUtilities.invokeLater(presionar(objeto, nombre, codigo));
    }

    private static Runnable presionar(Object objeto, String nombre, int codigo) {
        // The component is looked up on the calling thread; only the dispatch runs on the event
        // thread.
        Component c = campo(objeto, nombre);
        // Only KEY_PRESSED with no modifiers is sent, so listeners on typed or released keys never
        // see it.
        return () -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo,
                KeyEvent.CHAR_UNDEFINED));
    }

    static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        // Each wait is limited to 20 s and polls every 50 ms.
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                fail("timed out waiting for " + que);
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the search or print that a key started in the window to end. */
    static void terminado(Object ventana) throws InterruptedException {
        // Reads the window's private enproceso flag; a window without it fails with "no field
        // enproceso".
        esperar(() -> !Ventanas.<Boolean>campo(ventana, "enproceso"), "the worker to end");
    }

    static <T extends Window> T abierta(Class<T> clase) {
        for (Window w : Window.getWindows()) {
            // Hidden or disposed windows are skipped, since getWindows lists them too.
            if (clase.isInstance(w) && w.isShowing()) {
                return clase.cast(w);
            }
        }
        return null;
    }

    static <T extends Window> T ventana(Class<T> clase) throws InterruptedException {
        esperar(() -> abierta(clase) != null, clase.getSimpleName());
        // Looked up again; a window that closes after the wait gives null here.
        return abierta(clase);
    }

    /** Waits for a message dialog, closes it and returns its message. */
    static String mensaje() throws Exception {
        JOptionPane[] panel = new JOptionPane[1];
        // A dialog shown from another thread must already wait in its modal loop before it is
        // closed, or that thread stays blocked.
        esperar(() -> (panel[0] = panelMensaje()) != null && !dialogoFueraDelHiloDeEventos(true), "a message");
        // The message is read before closing, since setting the value closes the dialog.
        String texto = String.valueOf(panel[0].getMessage());
        // Done on the event thread; a JOptionPane's dialog closes when its value changes.
        SwingUtilities.invokeAndWait(() -> panel[0].setValue(JOptionPane.OK_OPTION));
        return texto;
    }

    /**
     * Whether a thread other than the event thread has shown a modal dialog; with entrando, only one
     * that does not wait in its loop yet: a dialog closed before then never lets that thread go on.
     */
    static boolean dialogoFueraDelHiloDeEventos(boolean entrando) {
        // Every live thread's stack is inspected; a Dialog.show frame marks a thread showing a
        // modal dialog.
        for (Map.Entry<Thread, StackTraceElement[]> hilo : Thread.getAllStackTraces().entrySet()) {
            boolean muestra = false;
            boolean espera = false;
            for (StackTraceElement e : hilo.getValue()) {
                // These are JDK internal class and method names; they must match the running JDK
                // for the check to see anything.
                muestra |= e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show");
                espera |= e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter");
            }
            // Event threads are recognised by their name alone.
            if (muestra && !hilo.getKey().getName().startsWith("AWT-EventQueue")
                    && !(entrando && espera && hilo.getKey().getState() == Thread.State.WAITING)) {
                return true;
            }
        }
        return false;
    }

    static JOptionPane panelMensaje() {
        for (Window w : Window.getWindows()) {
            // Returns the option pane of the first showing JDialog, in getWindows order; only
            // direct children of its content pane are checked.
            if (w instanceof JDialog && w.isShowing()) {
                for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                    if (c instanceof JOptionPane) {
                        return (JOptionPane) c;
                    }
                }
            }
        }
        return null;
    }
}
