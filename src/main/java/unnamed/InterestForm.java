package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Interes multiple form class
 * 
 */
public final class InterestForm extends Form {

  /**
   * The interest rate
   */
  public TextField interest1Field;
  public TextField interest2Field;
  public TextField multipleInterestField;
  public TextField trmField;
  public TextField initialRateField;
  public TextField finalRateField;

  public TextField periodsField;

  /**
   * Constructor
   */
  public InterestForm() {
    super("Interes multiple");

    interest1Field = new TextField("Interes 1(%):", "0",
        10, TextField.DECIMAL);
    interest2Field = new TextField("Interes 2(%):", "0",
        10, TextField.DECIMAL);
    multipleInterestField = new TextField("Interes Multiple(%):", "0",
        10, TextField.DECIMAL);
    trmField = new TextField("TRM (%):", "0", 10,
        TextField.DECIMAL);
    initialRateField = new TextField("TC Inicial:", "0",
        10, TextField.DECIMAL);
    finalRateField = new TextField("TC Final:", "0", 10,
        TextField.DECIMAL);
    // NUMERIC allows integers only, while the rate fields allow decimals.
    periodsField = new TextField("Periodos:", "0", 10, TextField.NUMERIC);

    append(new StringItem("Interes Multiple", ""));
    append(interest1Field);
    append(interest2Field);
    append(multipleInterestField);
    append(new StringItem(" ", ""));
    append(new StringItem("TRM", ""));
    append(trmField);
    append(initialRateField);
    append(finalRateField);
    append(periodsField);

    addCommand(new Command("Calcular", Command.ITEM, 1));
    addCommand(new Command("Volver", Command.BACK, 3));
  }

  /**
   * Parses the field value and returns it
   */
  public final double getInterest1() {
    return parseField(interest1Field);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getInterest2() {
    return parseField(interest2Field);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getMultipleInterest() {
    return parseField(multipleInterestField);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getTrm() {
    return parseField(trmField);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getInitialRate() {
    return parseField(initialRateField);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getFinalRate() {
    return parseField(finalRateField);
  }

  /**
   * Parses the field value and returns it
   */
  public final double getPeriods() {
    // The periods field is numeric, but it is returned as a double by going through the same
    // parser.
    return parseField(periodsField);
  }

  /**
   * Set interest1
   * 
   * @param value
   *          The interest1 field text
   */
  public final void setInterest1(String value) {
    interest1Field.setString(value);
  }

  /**
   * Set interest2
   * 
   * @param value
   *          The interest2 field text
   */
  public final void setInterest2(String value) {
    interest2Field.setString(value);
  }

  /**
   * Set multiple interest
   * 
   * @param value
   *          The multipleInterest field text
   */
  public final void setMultipleInterest(String value) {
    multipleInterestField.setString(value);
  }

  /**
   * Set trm
   * 
   * @param value
   *          The trm field text
   */
  public final void setTrm(String value) {
    trmField.setString(value);
  }

  /**
   * Set initial exchange rate
   * 
   * @param value
   *          The initial exchange rate field text
   */
  public final void setInitialRate(String value) {
    initialRateField.setString(value);
  }

  /**
   * Set final exchange rate
   * 
   * @param value
   *          The final exchange rate field text
   */
  public final void setFinalRate(String value) {
    finalRateField.setString(value);
  }

  /**
   * Returns the field's value, resetting an empty field to "0"
   * 
   * @param field
   *          The field to check
   * @return The value of the field
   */
  private static double parseField(TextField field) {
    double tmp = 0.0;
    // An empty field is written back as "0" and reads as 0. Text that cannot be parsed still
    // throws NumberFormatException.
    if (field.getString().equals("")) {
      field.setString("0");
    } else {
      tmp = Double.parseDouble(field.getString());
    }
    return tmp;
  }
}
