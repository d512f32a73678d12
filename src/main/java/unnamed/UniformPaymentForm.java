/*
 * A form for a uniform payment series, with fields for present value, payment, rate percentage,
 * periods and grace periods, plus Calcular, Tabla and Volver commands. Getters parse the fields,
 * treating a blank one as 0 and writing "0" back. Setters let a caller put computed results into
 * the payment, present value and rate fields. The fields are appended in a different order from
 * the constructor's parameters, so the screen shows present value, payment, rate, periods and then
 * grace.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class UniformPaymentForm extends Form
{
    public TextField periodsField;
    public TextField graceField;
    public TextField presentValueField;
    public TextField rateField;
    public TextField paymentField;
    
    public UniformPaymentForm(String periods, String gracePeriods, String presentValue, String rate, String payment)
    {
        super("Pago Uniforme");
        periodsField = new TextField("Periodos:", periods, 2, TextField.NUMERIC);
        graceField = new TextField("Periodos de gracia:", gracePeriods, 2, TextField.NUMERIC);
        presentValueField = new TextField("Valor Presente:", presentValue, 10, TextField.DECIMAL);
        rateField = new TextField("Interes (%):", rate, 10, TextField.DECIMAL);
        paymentField = new TextField("Pago:", payment, 10, TextField.DECIMAL);
        this.append(presentValueField);
        this.append(paymentField);
        this.append(rateField);
        this.append(periodsField);
        this.append(graceField);
        // Calcular and Volver have priority 1 and Tabla has 2; the device places the commands by
        // their type and priority.
        this.addCommand(new Command("Calcular", Command.ITEM, 1));
        this.addCommand(new Command("Tabla", Command.SCREEN, 2));
        this.addCommand(new Command("Volver", Command.BACK, 1));
    }
    
    public final double getPresentValue()
    {
        double value = 0d;

        if (!presentValueField.getString().equals(""))
        {
            // Text that Double.parseDouble rejects, such as a lone "-", throws
            // NumberFormatException to the caller.
            value = Double.parseDouble(presentValueField.getString());
        }
        else
        {
            presentValueField.setString("0");
        }
        
        return value;
    }
    
    public final double getPayment()
    {
        double value = 0d;
        
        if (!paymentField.getString().equals(""))
        {
            value = Double.parseDouble(paymentField.getString());
        }
        else
        {
            paymentField.setString("0");
        }
        
        return value;
    }
    
    public final double getRate()
    {
        double value = 0d;

        if (!rateField.getString().equals(""))
        {
            value = Double.parseDouble(rateField.getString());
        }
        else
        {
            rateField.setString("0");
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
            // Unlike getGracePeriods, a negative period count is returned without clamping.
            periods = Integer.parseInt(periodsField.getString());
        }
               
        return periods;
    }
    
    public final int getGracePeriods()
    {
        int periods = 0;
        
        if (!graceField.getString().equals(""))
        {
            periods = Integer.parseInt(graceField.getString());
            // NUMERIC allows a leading minus, so a negative grace count is clamped to 0 and the
            // field is reset to show it.
            if (periods < 0) 
            {
                periods = 0;
                graceField.setString("0");
            }
        }
        else
        {
            graceField.setString("0");
        }
        return periods;
    }
    
    public final void setPayment(String payment)
    {
        // The string is shown as given; its format is set by the caller.
        paymentField.setString(payment);
    }
    
    public final void setPresentValue(String presentValue)
    {
        presentValueField.setString(presentValue);
    }
    
    public final void setRate(String rate)
    {
        rateField.setString(rate);
    }
}
