/*
 * A form for the project's initial investment, target rate (TIO) percentage and number of periods,
 * with Crear and Volver commands. Each getter reads its field and returns 0 for a blank one,
 * writing "0" back so the form shows the value used. The returned values are not range-checked
 * here.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ProjectForm extends Form
{
    public TextField investmentField;
    public TextField tioField;
    public TextField periodsField;
    
    public ProjectForm(String investment, String tio, String periods)
    {
        super("Proyecto");
        // Both decimal fields accept up to 10 characters, including a sign and a decimal point.
        investmentField = new TextField("Inversion:", investment, 10, TextField.DECIMAL);
        tioField = new TextField("TIO (%):", tio, 10, TextField.DECIMAL);
        // A NUMERIC field of at most 2 characters accepts integers from -9 to 99.
        periodsField = new TextField("Periodos:", periods, 2, TextField.NUMERIC);
        this.append(investmentField);
        this.append(tioField);
        this.append(periodsField);
        this.addCommand(new Command("Crear", Command.OK, 1));
        this.addCommand(new Command("Volver", Command.BACK, 1));
    }
    
    public final double getTio()
    {
        double value = 0d;
        
        if (tioField.getString().equals(""))
        {
            tioField.setString("0");
        }
        else
        {
            // Text that Double.parseDouble rejects, such as a lone "-" or ".", throws
            // NumberFormatException to the caller.
            value = Double.parseDouble(tioField.getString());
        }
               
        return value;
    }
    
    public final double getInvestment()
    {
        double value = 0d;
        
        if (investmentField.getString().equals(""))
        {
            investmentField.setString("0");
        }
        else
        {
            value = Double.parseDouble(investmentField.getString());
        }
               
        return value;
    }
    
    public final int getPeriods()
    {
        int periods = 0;

        if (periodsField.getString().equals(""))
        {
            // Writing "0" back means the next read parses "0" instead of taking this blank branch
            // again.
            periodsField.setString("0");
        }
        else
        {
            // A two-character NUMERIC entry such as "-5" parses to a negative count, which is
            // returned as is.
            periods = Integer.parseInt(periodsField.getString());
        }
        
        return periods;
    }
}
