/*
 * A form collecting an interest percentage, a number of periods and a reference period for a
 * single payment, with Crear and Volver commands. Each getter parses its own field. A blank field
 * reads as 0 and also has "0" written back, so the form then shows the value the caller received.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SinglePaymentForm extends Form
{
    public TextField rateField;
    public TextField periodsField;
    public TextField referenceField;
    
    public SinglePaymentForm(String rate, String periods, String reference)
    {
        super("Pago Unico");
        rateField = new TextField("Interes (%):", rate, 10, TextField.DECIMAL);
        // Both integer fields are NUMERIC and limited to two characters, so a sign takes one of
        // the two places.
        periodsField = new TextField("Periodos:", periods, 2, TextField.NUMERIC);
        referenceField = new TextField("Referencia:", reference, 2, TextField.NUMERIC);
        this.append(rateField);
        this.append(periodsField);
        this.append(referenceField);
        this.addCommand(new Command("Crear", Command.OK, 1));
        this.addCommand(new Command("Volver", Command.BACK, 1));
    }
    
    public final double getRate()
    {
        double value = 0d;

        if (rateField.getString().equals(""))
        {
            rateField.setString("0");
        }
        else
        {
            // Text that Double.parseDouble rejects, such as a lone "-" or ".", throws
            // NumberFormatException to the caller.
            value = Double.parseDouble(rateField.getString());
        }
        
        return value;
    }
    
    public final int getPeriods()
    {
        int periods = 0;

        if (periodsField.getString().equals(""))
        {
            periodsField.setString("0");
        }
        else
        {
            periods = Integer.parseInt(periodsField.getString());
        }
               
        return periods;
    }
    
    public final int getReference()
    {
        int reference = 0;

        if (referenceField.getString().equals(""))
        {
            referenceField.setString("0");
        }
        else
        {
            // No range check is applied here, so a negative reference such as "-3" is returned as
            // is.
            reference = Integer.parseInt(referenceField.getString());
        }
               
        return reference;
    }
}
