package tms_TextFields;

import javax.swing.JTextField;

/** A text input field. */
public class JTextTextField extends JTextField {
}
