/*
 * Gathers the inputs for a variable payment calculation: a progression that is arithmetic or
 * geometric and increasing or decreasing, plus present value, payment, G, interest, periods and
 * grace periods. The constructor preloads each field from strings and selection indices, the
 * getters parse the fields on demand, and the setters write computed values back. Reading an empty
 * numeric field returns 0 and also writes "0" into it, so a read can change what the form shows.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Presenta un formulario con las opciones para calcular el valor de un pago variable.
 */
public final class VariablePaymentForm extends Form {
    public ChoiceGroup progressionTypeGroup;
    public ChoiceGroup orderGroup;
    public TextField periodsField;
    public TextField gracePeriodsField;
    public TextField presentValueField;
    public TextField interestField;
    public TextField paymentField;
    public TextField gField;

    public VariablePaymentForm(String periods,
            String gracePeriods,
            String presentValue,
            String interest,
            String payment,
            String g,
            int progressionType,
            int order) {
        super("Pago Variable");

        progressionTypeGroup = new ChoiceGroup("Tipo:",
                ChoiceGroup.POPUP, new String[]{"Aritmetica", "Geometrica"},
                null);
        // progressionType and order must each be 0 or 1, the only indices in these two-option
        // groups; index 0 selects Aritmetica and Creciente.
        progressionTypeGroup.setSelectedIndex(progressionType, true);

        orderGroup = new ChoiceGroup("Modo:",
                ChoiceGroup.POPUP, new String[]{"Creciente", "Decreciente"},
                null);
        orderGroup.setSelectedIndex(order, true);

        // Both period fields hold at most two characters, so counts above 99 cannot be entered.
        periodsField = new TextField("Periodos:", periods,
                2, TextField.NUMERIC);

        gracePeriodsField = new TextField("Periodos de gracia:",
                gracePeriods, 2,
                TextField.NUMERIC);

        presentValueField = new TextField("Valor Presente:",
                presentValue, 10, TextField.DECIMAL);

        interestField = new TextField("Interes (%):", interest, 10,
                TextField.DECIMAL);

        paymentField = new TextField("Pago:", payment, 10,
                TextField.DECIMAL);

        gField = new TextField("G:", g, 10, TextField.DECIMAL);

        // Items appear in this order, which differs from the constructor's parameter order. The
        // getters reach fields through their references, so reordering these calls changes only
        // the layout.
        append(progressionTypeGroup);
        append(orderGroup);
        append(presentValueField);
        append(paymentField);
        append(gField);
        append(interestField);
        append(periodsField);
        append(gracePeriodsField);

        addCommand(new Command("Calcular", Command.ITEM, 1));
        addCommand(new Command("Tabla", Command.SCREEN, 2));
        addCommand(new Command("Volver", Command.BACK, 1));
    }

    public final double getPresentValue() {
        return readDouble(presentValueField);
    }

    public final double getPayment() {
        return readDouble(paymentField);
    }

    /**
     * Returns the percentage as typed, not divided by 100, so an entry of 5 gives 5.0.
     */
    public final double getInterest() {
        return readDouble(interestField);
    }

    public final int getProgressionType() {
        return progressionTypeGroup.getSelectedIndex();
    }

    public final int getOrder() {
        return orderGroup.getSelectedIndex();
    }

    public final double getG() {
        return readDouble(gField);
    }

    public final int getPeriods() {
        return readInt(periodsField);
    }

    /**
     * A NUMERIC field accepts a minus sign, so a negative count can be typed. Such a value is read
     * as 0 and the field is reset to "0", so -3 becomes 0.
     */
    public final int getGracePeriods() {
        int graceValue = readInt(gracePeriodsField);
        if (graceValue < 0) {
            gracePeriodsField.setString("0");
            graceValue = 0;
        }
        return graceValue;
    }

    public final void setPayment(String s) {
        paymentField.setString(s);
    }

    public final void setG(String s) {
        gField.setString(s);
    }

    public final void setPresentValue(String s) {
        presentValueField.setString(s);
    }

    public final void setInterest(String s) {
        interestField.setString(s);
    }

    /**
     * Parses the text as entered. An empty string yields 0 and is replaced by "0", and any text
     * that Double.parseDouble rejects throws NumberFormatException.
     */
    private static double readDouble(TextField field) {
        double result = 0;
        if (!field.getString().equals("")) {
            result = Double.parseDouble(field.getString());
        } else {
            field.setString("0");
        }
        return result;
    }

    /**
     * Works like readDouble but uses Integer.parseInt, so the period counts come back as whole
     * numbers.
     */
    private static int readInt(TextField field) {
        int result = 0;
        if (!field.getString().equals("")) {
            result = Integer.parseInt(field.getString());
        } else {
            field.setString("0");
        }
        return result;
    }
}
