package tms_calendario;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel that holds a date field, its dateEditor. */
public class JDateChooser extends JPanel {
    /**
     * Created with the chooser and fills its centre; callers reach the text here.
     */
    public JDateTextField dateEditor = new JDateTextField();

    public JDateChooser() {
        super(new BorderLayout());
        add(dateEditor);
    }
}
