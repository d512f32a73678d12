/*
 * A form of five percentage fields, all starting at "0", for effective, net, tax, real and
 * inflation figures; blank StringItems split them into groups of one, two and two. Every getter
 * goes through readPercent, which returns 0 for a blank field and resets it to "0". setNet and
 * setReal write computed results back into the net and real fields.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class YieldForm extends Form 
{
    public TextField effectiveField;
    public TextField netField;
    public TextField taxField;
    public TextField inflationField;
    public TextField realField;
    
    public YieldForm()
    {
        super("Rendimiento");
        effectiveField = new TextField("Rendimiento efectivo(%):", "0", 10, TextField.DECIMAL);
        netField = new TextField("Rendimiento neto(%):", "0", 10, TextField.DECIMAL);
        taxField = new TextField("Impuestos(%):", "0", 10, TextField.DECIMAL);
        inflationField = new TextField("Inflacion(%):", "0", 10, TextField.DECIMAL);
        realField = new TextField("Rendimiento real(%):", "0", 10, TextField.DECIMAL);
        this.append(effectiveField);
        // This empty item serves only as a visual spacer between groups.
        this.append(new StringItem(" ",""));
        this.append(netField);
        this.append(taxField);
        this.append(new StringItem(" ",""));
        // The real field is appended before the inflation field, although it is created after it.
        this.append(realField);        
        this.append(inflationField);
        this.addCommand(new Command("Calcular", Command.ITEM, 1));
        this.addCommand(new Command("Volver", Command.BACK, 3));
    }
    
    private static double readPercent(TextField field)
    {
        double value = 0d;

        if (field.getString().equals(""))
        {
            field.setString("0");
        }
        else
        {
            // Text that Double.parseDouble rejects, such as a lone "-" or ".", throws
            // NumberFormatException to the caller.
            value = Double.parseDouble(field.getString());
        }
        
        return value;
    }
    
    public final double getEffective()
    {
        return readPercent(this.effectiveField);
    }
    
    public final double getNet()
    {
        return readPercent(this.netField);
    }
    
    public final double getTaxes()
    {
        return readPercent(this.taxField);
    }
    
    public final double getInflation()
    {
        return readPercent(this.inflationField);
    }
    
    public final double getReal()
    {
        return readPercent(this.realField);
    }
    
    public final void setNet(String s)
    {
        this.netField.setString(s);
    }
    
    public final void setReal(String s)
    {
        this.realField.setString(s);
    }    
}
