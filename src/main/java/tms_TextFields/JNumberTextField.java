package tms_TextFields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text field that takes digits only: any other character typed or set is dropped. */
public class JNumberTextField extends JTextField {

    public JNumberTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                // A null insert is dropped here rather than passed on.
                if (str != null) {
                    // Only ASCII digits survive: "12-a3" inserts "123", and a string with no
                    // digits inserts nothing.
                    super.insertString(offs, str.replaceAll("\\D", ""), a);
                }
            }
        });
    }
}
