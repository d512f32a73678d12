/*
 * Form for the Riesgos module, holding four editable fields prefilled from the strings it is
 * given, and turning them into numbers for Navigator's commandAction, which reads all four on
 * every command. Each getter returns 0 for an empty field and also writes "0" back into it, so
 * after any command the blank fields show zeros. Its Crear (OK) and Volver (BACK) commands are the
 * types Navigator tests for.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RiskForm extends Form {

    public TextField investmentField;
    public TextField tioField;
    public TextField periodsField;
    public TextField expertsField;

    public RiskForm(final String investment, final String tio, final String experts, final String periods) {
        super("Riesgos");

        // Investment and TIO accept decimal text of up to 10 characters; experts and periods are
        // whole numbers of at most two characters.
        this.investmentField = new TextField("Inversion:", investment, 10, TextField.DECIMAL);
        this.tioField = new TextField("TIO (%):", tio, 10, TextField.DECIMAL);
        this.expertsField = new TextField("Expertos:", experts, 2, TextField.NUMERIC);
        this.periodsField = new TextField("Periodos:", periods, 2, TextField.NUMERIC);

        this.append(this.investmentField);
        this.append(this.tioField);
        this.append(this.expertsField);
        this.append(this.periodsField);

        this.addCommand(new Command("Crear", Command.OK, 1));
        this.addCommand(new Command("Volver", Command.BACK, 1));
    }

    /**
     * Returns the rate as typed, in percent; Navigator divides it by 100.
     */
    public final double getTio() {
        double tio = 0.0;

        if (tioField.getString().equals("")) {
            tioField.setString("0");
        } else {
            tio = Double.parseDouble(tioField.getString());
        }

        return tio;
    }

    public final double getInvestment() {
        double investment = 0.0;

        if (investmentField.getString().equals("")) {
            investmentField.setString("0");
        } else {
            investment = Double.parseDouble(investmentField.getString());
        }

        return investment;
    }

    public final int getPeriods() {
        int periods = 0;

        if (periodsField.getString().equals("")) {
            periodsField.setString("0");
        } else {
            periods = Integer.parseInt(periodsField.getString());
        }

        return periods;
    }

    public final int getExperts() {
        int experts = 0;

        if (expertsField.getString().equals("")) {
            expertsField.setString("0");
        } else {
            experts = Integer.parseInt(expertsField.getString());
        }

        return experts;
    }
}
