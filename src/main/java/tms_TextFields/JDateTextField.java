package tms_TextFields;

import tms_calendario.JDateChooser;

/** A date chooser field; its text is set through its dateEditor. */
public class JDateTextField extends JDateChooser {
}
