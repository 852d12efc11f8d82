package renvinex;

import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The main window: a desktop that opens the ticket validation frame. The first argument, when
 * given, is the key of the current corrida.
 */
public class JF_Principal extends JFrame {

    public JF_Principal(String corrida) {
        super("TMS - Validar Código de Barras");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The window is sized to fill the screen, not maximised.
        setSize(Toolkit.getDefaultToolkit().getScreenSize());
        JDesktopPane escritorio = new JDesktopPane();
        setContentPane(escritorio);
        // The frame is packed and added to the desktop before it is centred and shown.
        JIF_ValidarCodigoBarras validar = new JIF_ValidarCodigoBarras();
        validar.corrida = corrida;
        validar.pack();
        escritorio.add(validar);
        validar.centrarDialogo();
        validar.setVisible(true);
        try {
            // A veto only leaves the frame unselected; the window still opens.
            validar.setSelected(true);
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Without arguments the corrida stays null.
        SwingUtilities.invokeLater(() -> new JF_Principal(args.length > 0 ? args[0] : null).setVisible(true));
    }
}
