package tms_calendario;

import javax.swing.JTextField;

/** A date field whose text is a date as dd/MM/yyyy, or empty for no date. */
public class JDateTextField extends JTextField {

    /**
     * The text is set unchecked, so an invalid date is kept as given.
     */
    public void setTexto(String texto) {
        setText(texto);
    }
}
