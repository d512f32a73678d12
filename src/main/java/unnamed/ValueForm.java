/*
 * A single-field form for entering one amount, with Crear and Volver commands. getValue parses the
 * field and returns 0 for a blank one, but unlike the other forms it does not write "0" back.
 * tableIndex is stored as given so the caller can read it back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ValueForm extends Form
{
    public TextField valueField;
    public int tableIndex;
    
    public ValueForm(String value, int tableIndex)
    {
        super("Valor");
        // The field accepts digits, a sign and a decimal point. Its maximum size is 10 characters.
        valueField = new TextField("Valor:", value, 10, TextField.DECIMAL);
        this.tableIndex = tableIndex;
        this.append(valueField);
        this.addCommand(new Command("Crear", Command.OK, 1));
        this.addCommand(new Command("Volver", Command.BACK, 1));
    }
    
    public final double getValue()
    {
        double value = 0d;
        
        if (!valueField.getString().equals(""))
        {
            // Text that Double.parseDouble rejects, such as a lone "-", throws
            // NumberFormatException to the caller.
            value = Double.parseDouble(valueField.getString());
        }
               
        return value;
    }
}
