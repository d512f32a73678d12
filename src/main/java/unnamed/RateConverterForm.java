/*
 * Builds a form with two groups of fields: a known rate that the user enters, and an unknown rate
 * that is only shown. Each group has a type, a payment timing, a reference period and a
 * capitalization period. getKnownRate and getUnknownRate turn these entries into InterestRate
 * objects by scaling the percentage to a fraction and offsetting each choice index into the code
 * range InterestRate expects. setUnknownRate writes a computed result back into the shown field.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Presenta un formulario con las opciones de conversion de una Tasa de Interes.
 *
 * @see InterestRate
 */
public final class RateConverterForm extends Form {
    /**
     * Index order matters here: index 0, Nominal, becomes rate type 0, the only type that
     * InterestRate.isNominalConversionNeeded treats as nominal.
     */
    private static String[] rateTypeOptions = new String[]{"Nominal",
        "Efectiva"};
    private static String[] paymentTimingOptions = new String[]{"Vencida",
        "Anticipada"};
    /**
     * Both the reference and the capitalization choices use this list, and its order from Anual to
     * Diario must match the code order in InterestRate. For example, index 4, Mensual, becomes
     * reference code 24 or capitalization code 34, and both give 12 periods per year.
     */
    private static String[] periodOptions = new String[]{"Anual",
        "Semestral",
        "Trimestral",
        "Bimestral",
        "Mensual",
        "Diario"};
    public TextField knownRateField;
    public TextField unknownRateField;
    public ChoiceGroup knownTypeGroup;
    public ChoiceGroup knownPaymentGroup;
    public ChoiceGroup knownReferenceGroup;
    public ChoiceGroup knownCapitalizationGroup;
    public ChoiceGroup unknownTypeGroup;
    public ChoiceGroup unknownPaymentGroup;
    public ChoiceGroup unknownReferenceGroup;
    public ChoiceGroup unknownCapitalizationGroup;

    public RateConverterForm(String knownRate) {
        super("Convertir Tasa");

        knownRateField = new TextField("Tasa(%): ", knownRate, 10, TextField.DECIMAL);

        knownTypeGroup = new ChoiceGroup("Tipo: ", ChoiceGroup.POPUP, rateTypeOptions, null);
        knownPaymentGroup = new ChoiceGroup("Pago: ", ChoiceGroup.POPUP, paymentTimingOptions, null);
        knownReferenceGroup = new ChoiceGroup("Referencia: ", ChoiceGroup.POPUP, periodOptions, null);
        knownCapitalizationGroup = new ChoiceGroup("Capitalizacion: ", ChoiceGroup.POPUP, periodOptions, null);

        // It starts at "0" and is uneditable, so getUnknownRate can parse it before any result has
        // been set, and the user cannot type into it.
        unknownRateField = new TextField("Tasa(%): ", "0", 10, TextField.UNEDITABLE);

        unknownTypeGroup = new ChoiceGroup("Tipo: ", ChoiceGroup.POPUP, rateTypeOptions, null);
        unknownPaymentGroup = new ChoiceGroup("Pago: ", ChoiceGroup.POPUP, paymentTimingOptions, null);
        unknownReferenceGroup = new ChoiceGroup("Referencia: ", ChoiceGroup.POPUP, periodOptions, null);
        unknownCapitalizationGroup = new ChoiceGroup("Capitalizacion: ", ChoiceGroup.POPUP, periodOptions, null);

        this.append(new StringItem("Tasa Conocida", ""));
        this.append(knownRateField);
        this.append(knownTypeGroup);
        this.append(knownPaymentGroup);
        this.append(knownReferenceGroup);
        this.append(knownCapitalizationGroup);

        this.append(new StringItem("  ", ""));

        this.append(new StringItem("Tasa Desconocida", ""));
        this.append(unknownRateField);
        this.append(unknownTypeGroup);
        this.append(unknownPaymentGroup);
        this.append(unknownReferenceGroup);
        this.append(unknownCapitalizationGroup);

        addCommand(new Command("Calcular", Command.ITEM, 1));
        addCommand(new Command("Volver", Command.BACK, 3));
    }

    /**
     * Returns null when the rate field is empty, so the caller can tell a missing entry from a
     * zero rate. Otherwise the percentage becomes a fraction and each index gets its offset; for
     * example, 12 with Efectiva, Vencida, Anual and Mensual gives rate 0.12, type 1, timing 10,
     * reference 20 and capitalization 34.
     */
    public final InterestRate getKnownRate() {
        if (!knownRateField.getString().equals("")) {
            double rate = Double.parseDouble(knownRateField.getString()) / 100.0;
            int type = knownTypeGroup.getSelectedIndex();
            int paymentTiming = knownPaymentGroup.getSelectedIndex() + 10;
            int referencePeriod = knownReferenceGroup.getSelectedIndex() + 20;
            int capitalizationPeriod = knownCapitalizationGroup.getSelectedIndex() + 30;
            return new InterestRate(rate, type, paymentTiming, referencePeriod, capitalizationPeriod);
        } else {
            return null;
        }
    }

    /**
     * Unlike getKnownRate, this has no empty check. The parsed value is the form's starting "0" or
     * whatever setUnknownRate last stored, while the four choices come from the user's selections.
     */
    public final InterestRate getUnknownRate() {
        double rate = Double.parseDouble(unknownRateField.getString()) / 100.0;
        int type = unknownTypeGroup.getSelectedIndex();
        int paymentIndex = unknownPaymentGroup.getSelectedIndex() + 10;
        int referenceIndex = unknownReferenceGroup.getSelectedIndex() + 20;
        int capitalizationIndex = unknownCapitalizationGroup.getSelectedIndex() + 30;
        return new InterestRate(rate, type, paymentIndex, referenceIndex, capitalizationIndex);
    }

    public final void setUnknownRate(String rate) {
        unknownRateField.setString(rate);
    }
}
