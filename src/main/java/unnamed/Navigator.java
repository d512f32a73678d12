/*
 * Drives the whole interface of the finance calculator: it builds a main menu of eight modules,
 * shows one form or table at a time on the shared Display, and receives every command through
 * commandAction. Each branch of commandAction reads the current form, validates the inputs, and
 * calls FinanceMath statically or the annuities, rateConverter and rateMath objects. It then
 * reports results with modal alerts or opens a table screen. Before most screens are shown,
 * clearScreens drops every screen reference, so the Displayable reaching commandAction matches
 * only the one field still set. currentRate carries the last valid rate, as percent text, into the
 * next form opened from the menu.
 */
package unnamed;

import control.GestionFinanciera;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * One instance is created by the MIDlet, and it publishes itself through the static instance
 * field; it listens to every form, the menu and the value form it shows.
 */
public final class Navigator implements CommandListener {

    /**
     * The order matters: commandAction maps each menu index to a form, and each form's BACK
     * command returns to the same index. Menu positions 3, 6 and 7 are also the table indexes
     * carried by the value form.
     */
    private static final String[] MENU_ITEMS = {"Convertir Tasa", "Interes Multiple", "Rendimiento", "Pago Unico", "Pago Uniforme", "Pago Variable", "Proyectos", "Riesgos"};
    /**
     * Set by the constructor, so it always refers to the most recently built Navigator.
     */
    public static Navigator instance;
    /**
     * Shared object used only for the rate solvers that commandAction calls on an instance; the
     * other FinanceMath formulas are called statically.
     */
    public static FinanceMath annuities;
    public static InterestTable normalTable;
    public Display display;
    /**
     * Replaced by a new Alert on every showAlert call.
     */
    public Alert alert;
    /**
     * Rebuilt each time showMenu runs, so the position to highlight is passed in rather than kept
     * here.
     */
    public List menu;
    public RateCalculator rateConverter;
    public RateConversions rateMath;
    public PaymentTableCanvas uniformPaymentTable;
    public RateTable variablePaymentTable;
    public CashFlowCanvas singlePaymentTable;
    public IrrCanvas projectTable;
    public RateChart riskTable;
    public InterestForm multipleRateForm;
    public RateConverterForm conversionForm;
    public UniformPaymentForm uniformPaymentForm;
    public VariablePaymentForm variablePaymentForm;
    public YieldForm yieldForm;
    public SinglePaymentForm singlePaymentForm;
    public ProjectForm projectForm;
    public RiskForm riskForm;
    public ValueForm valueForm;
    /**
     * Last accepted rate as percent text, for example 0.25 kept as "25.0"; it starts at "0" and
     * seeds the rate field of the conversion, Pago Unico, Pago Uniforme, Pago Variable, Proyectos
     * and Riesgos forms.
     */
    public String currentRate;

    /**
     * Registers itself in instance before anything else, creates the calculators, and then opens
     * the menu at its first item; the Display is kept for every later screen change.
     */
    public Navigator(final Display display) {
        this.display = display;
        instance = this;
        this.currentRate = "0";

        normalTable = new InterestTable();
        rateConverter = new RateCalculator();
        annuities = new FinanceMath();
        rateMath = new RateConversions();

        showMenu(0);
    }

    /**
     * Shows a modal alert that stays until the user dismisses it. With nextDisplayable, the
     * display then moves to that screen, so passing the form the user came from leaves them on it
     * with their entries. With null, the device returns to whatever was current.
     */
    public final void showAlert(final String title, final String text, final AlertType type, final Displayable nextDisplayable) {
        this.alert = new Alert(title, text, null, type);
        this.alert.setTimeout(Alert.FOREVER);

        if (nextDisplayable != null) {
            display.setCurrent(this.alert, nextDisplayable);
        } else {
            display.setCurrent(this.alert);
        }
    }

    /**
     * Builds a fresh implicit list and pre-selects selectedIndex, so returning from a module
     * highlights that module again. Both commands go to commandAction, where the OK command, of
     * type SCREEN, and a list selection share the SCREEN branch.
     */
    private void showMenu(final int selectedIndex) {
        clearScreens();

        menu = new List("GFinanciera", List.IMPLICIT, MENU_ITEMS, null);
        menu.setSelectedIndex(selectedIndex, true);
        menu.addCommand(new Command("OK", Command.SCREEN, 1));
        menu.addCommand(new Command("Salir", Command.EXIT, 1));
        menu.setCommandListener(this);

        display.setCurrent(this.menu);
    }

    /**
     * Replaces every screen with a new single-payment table built from inputs commandAction has
     * already validated; a zero rate arrives here as -1.0.
     */
    private void showSinglePaymentTable(final int periods, final int reference, final double iRate) {
        clearScreens();
        this.singlePaymentTable = new CashFlowCanvas(periods, reference, iRate);

        display.setCurrent(this.singlePaymentTable);
    }

    /**
     * Reached only after commandAction has checked periods > 0, investment > 0 and 0 <= tio < 1.
     */
    private void showProjectTable(final double investment, final double tio, final int periods) {
        clearScreens();
        this.projectTable = new IrrCanvas(investment, tio, periods);

        display.setCurrent(this.projectTable);
    }

    /**
     * Reached only with at least two experts, plus the same checks on periods, investment and tio
     * that the project table gets.
     */
    private void showRiskTable(final double investment, final double tio, final int experts, final int periods) {
        clearScreens();
        this.riskTable = new RateChart(investment, tio, experts, periods);

        display.setCurrent(this.riskTable);
    }

    /**
     * Shows the rows produced by FinanceMath.amortizationTable together with the inputs they were
     * built from.
     */
    private void showUniformPaymentTable(final String[][] table, final double presentValue, final double payment, final double iRate, final int periods, final int gracePeriods) {
        clearScreens();
        this.uniformPaymentTable = new PaymentTableCanvas(table, presentValue, payment, iRate, periods, gracePeriods);

        display.setCurrent(this.uniformPaymentTable);
    }

    /**
     * Unlike the other show methods, this one does not call clearScreens. The table that asked for
     * the value stays referenced, so commandAction can hand the entry back to it. tableIndex must
     * be 3, 6 or 7 for OK or BACK to leave the form.
     */
    public final void showValueForm(final double value, final int tableIndex) {
        // Muestra el valor con dos decimales de precision.
        this.valueForm = new ValueForm(formatNumber(value, 2), tableIndex);
        this.valueForm.setCommandListener(this);

        display.setCurrent(this.valueForm);
    }

    /**
     * Stores the given rate text in currentRate as well as in the form, so it is also what the
     * next menu choice offers.
     */
    public final void showSinglePaymentForm(final String iRate, final String periods, final String reference) {
        clearScreens();

        this.currentRate = iRate;

        this.singlePaymentForm = new SinglePaymentForm(iRate, periods, reference);
        this.singlePaymentForm.setCommandListener(this);

        display.setCurrent(this.singlePaymentForm);
    }

    /**
     * Like the single-payment version, it copies the rate text into currentRate before building
     * the form.
     */
    public final void showProjectForm(final String investment, final String iRate, final String periods) {
        clearScreens();

        this.currentRate = iRate;

        this.projectForm = new ProjectForm(investment, iRate, periods);
        this.projectForm.setCommandListener(this);

        display.setCurrent(this.projectForm);
    }

    public final void showRiskForm(final String investment, final String iRate, final String experts, final String periods) {
        clearScreens();

        this.currentRate = iRate;

        this.riskForm = new RiskForm(investment, iRate, experts, periods);
        this.riskForm.setCommandListener(this);

        display.setCurrent(this.riskForm);
    }

    /**
     * The uniform and variable payment forms leave currentRate unchanged when opened; it changes
     * only after one of their calculations succeeds.
     */
    public final void showUniformPaymentForm(final String periods, final String gracePeriods, final String presentValue, final String iRate, final String payment) {
        clearScreens();

        this.uniformPaymentForm = new UniformPaymentForm(periods, gracePeriods, presentValue, iRate, payment);
        this.uniformPaymentForm.setCommandListener(this);

        display.setCurrent(this.uniformPaymentForm);
    }

    /**
     * progressionType selects the formula family in commandAction: 0 uses order and a money
     * gradient, and any other value uses a growth rate in percent. The values here only prefill
     * the form.
     */
    public final void showVariablePaymentForm(final String periods, final String gracePeriods, final String presentValue, final String iRate, final String payment, final String g, final int progressionType, final int order) {
        clearScreens();

        this.variablePaymentForm = new VariablePaymentForm(periods, gracePeriods, presentValue, iRate, payment, g, progressionType, order);
        this.variablePaymentForm.setCommandListener(this);

        display.setCurrent(this.variablePaymentForm);
    }

    /**
     * g arrives in the unit the user typed, because commandAction restores percent for progression
     * type 1 after building the table.
     */
    private void showVariablePaymentTable(final String[][] table, final double presentValue, final double payment, final double iRate, final double g, final int periods, final int gracePeriods, final int progressionType, final int order) {
        clearScreens();
        this.variablePaymentTable = new RateTable(table, presentValue, iRate, g, periods, gracePeriods, progressionType, order);

        display.setCurrent(this.variablePaymentTable);
    }

    private void showMultipleRateForm() {
        clearScreens();

        this.multipleRateForm = new InterestForm();
        this.multipleRateForm.setCommandListener(this);

        display.setCurrent(this.multipleRateForm);
    }

    private void showYieldForm() {
        clearScreens();

        this.yieldForm = new YieldForm();
        this.yieldForm.setCommandListener(this);

        display.setCurrent(this.yieldForm);
    }

    /**
     * The form is given currentRate, so a rate accepted in another module is carried into the
     * conversion screen.
     */
    private void showConversionForm() {
        clearScreens();

        this.conversionForm = new RateConverterForm(currentRate);
        this.conversionForm.setCommandListener(this);

        display.setCurrent(this.conversionForm);
    }

    /**
     * Only the value form is dropped; the table stays current and keeps any value set on it.
     */
    private void returnToSinglePaymentTable() {
        valueForm = null;
        display.setCurrent(singlePaymentTable);
        // Asks the VM to reclaim the discarded value form now rather than later.
        System.gc();
    }

    /**
     * Same as the single-payment version, applied to the project table; the risk version below
     * does the same for the risk table.
     */
    private void returnToProjectTable() {
        valueForm = null;
        display.setCurrent(projectTable);
        System.gc();
    }

    private void returnToRiskTable() {
        valueForm = null;
        display.setCurrent(riskTable);
        System.gc();
    }

    /**
     * Drops every screen reference, the menu and the value form included, so only the screen about
     * to be created is held and the identity checks in commandAction cannot match a discarded
     * screen. The calculators and currentRate survive.
     */
    private void clearScreens() {
        this.menu = null;
        this.variablePaymentTable = null;
        this.uniformPaymentTable = null;
        this.singlePaymentTable = null;
        this.projectTable = null;
        this.riskTable = null;
        this.multipleRateForm = null;
        this.conversionForm = null;
        this.uniformPaymentForm = null;
        this.variablePaymentForm = null;
        this.yieldForm = null;
        this.singlePaymentForm = null;
        this.projectForm = null;
        this.riskForm = null;
        this.valueForm = null;

        System.gc();
    }

    /**
     * Called from the MIDlet's quit. Afterwards every calculator is null, two of them static, so
     * the Navigator must not handle further commands.
     */
    public final void dispose() {
        clearScreens();

        this.currentRate = null;

        normalTable = null;
        this.rateConverter = null;
        annuities = null;
        this.rateMath = null;
    }

    /**
     * Dispatches first on which screen raised the command, then on its type. OK creates tables,
     * ITEM runs a calculation, SCREEN builds a payment table or opens a menu entry, BACK returns
     * to the menu at the module's own position, and EXIT quits. Several branches read the form
     * fields before testing the type, so those reads also happen on BACK.
     */
    public final void commandAction(final Command c, final Displayable d) {

        // Checked first, because the value form is shown on top of a table that is still
        // referenced. Both this branch and the table-specific branches compare d by identity.
        if (d.equals(this.valueForm)) {
            // The table index given to showValueForm is the menu position of the table's module.
            final int tableIndex = this.valueForm.tableIndex;

            // OK stores the entered value on the waiting table before returning to it; BACK
            // returns without storing anything.
            if (c.getCommandType() == Command.OK) {

                // Indexes other than 3, 6 and 7 fall through and leave the value form on screen.
                switch (tableIndex) {
                    // Pago Unico
                    case 3:
                        singlePaymentTable.setValue(this.valueForm.getValue());
                        returnToSinglePaymentTable();
                        break;
                    // Proyectos
                    case 6:
                        projectTable.setValue(this.valueForm.getValue());
                        returnToProjectTable();
                        break;
                    // Riesgos
                    case 7:
                        riskTable.addValue(this.valueForm.getValue());
                        returnToRiskTable();
                        break;
                }

            } else if (c.getCommandType() == Command.BACK) {

                switch (tableIndex) {
                    // Pago Unico
                    case 3:
                        returnToSinglePaymentTable();
                        break;
                    // Proyectos
                    case 6:
                        returnToProjectTable();
                        break;
                    // Riesgos
                    case 7:
                        returnToRiskTable();
                        break;
                }
            }

        } else if (d.equals(this.singlePaymentForm)) {

            // The rate is typed in percent, so 12.5 becomes 0.125 here.
            final double iRate = singlePaymentForm.getRate() / 100.0;
            // The reference period must not lie beyond the last period.
            final int periods = singlePaymentForm.getPeriods();
            final int reference = singlePaymentForm.getReference();

            // The rate is remembered as soon as it lies in (0, 1), even when the command is BACK
            // or the other inputs are rejected.
            if (iRate > 0.0 && iRate < 1.0) {
                currentRate = formatPercent(iRate);
            }

            if (c.getCommandType() == Command.OK) {
                // A rate of 100% or more is rejected, as are zero periods, a negative reference, or
                // a reference beyond the periods.
                if (iRate < 0.0 || iRate >= 1.0 || periods <= 0 || reference < 0 || reference > periods) {
                    showAlert("Error", "Los datos introducidos no son validos", AlertType.ERROR, singlePaymentForm);
                } else if (iRate == 0.0) {
                    // A zero rate passes validation but reaches the table as -1.0.
                    showSinglePaymentTable(periods, reference, -1.0);
                } else {
                    showSinglePaymentTable(periods, reference, iRate);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(3);
            }

        } else if (d.equals(this.conversionForm)) {
            // ITEM is the conversion form's calculate command. The known rate must be present, and
            // isNominalConversionNeeded must report false for both rates.
            if (c.getCommandType() == Command.ITEM) {
                final InterestRate srcRate = this.conversionForm.getKnownRate();
                final InterestRate dstRate = this.conversionForm.getUnknownRate();

                if (srcRate == null) {
                    showAlert("Error", "La tasa conocida debe ser especificada", AlertType.ERROR, conversionForm);
                } else if (srcRate.isNominalConversionNeeded() || dstRate.isNominalConversionNeeded()) {
                    showAlert("Error", "El periodo de capitalizacion no puede ser mayor al de referencia", AlertType.ERROR, conversionForm);
                } else {
                    // La convierte a porcentaje con dos decimales antes de presentarla.
                    final double calculatedRate = rateConverter.convert(srcRate, dstRate);
                    currentRate = formatPercent(calculatedRate);
                    // The result is written into the unknown-rate field and also kept in
                    // currentRate for the next module.
                    conversionForm.setUnknownRate(currentRate);
                    showAlert("Resultado", "La tasa es: " + currentRate + "%", AlertType.INFO, conversionForm);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(0);
            }

        } else if (d.equals(this.uniformPaymentForm)) {
            // All five inputs are read up front, with the rate turned from percent into a
            // fraction, so every command type below works on the same values.
            final double presentValue = this.uniformPaymentForm.getPresentValue();
            final double payment = this.uniformPaymentForm.getPayment();
            final double iRate = this.uniformPaymentForm.getRate() / 100.0;
            final int payments = this.uniformPaymentForm.getPeriods();
            final int gracePeriods = this.uniformPaymentForm.getGracePeriods();

            // Exactly one of present value, payment and rate must be zero, and that one is solved
            // from the other two and the periods. Example: present value 0, payment 100, rate 5
            // (0.05) and 12 payments calls annuityPresentValue and writes the two-decimal result
            // back into the form. Negative entries, or two zeros, fall to the final error.
            if (c.getCommandType() == Command.ITEM) {

                if (payments <= 0) {
                    showAlert("Error", "Se debe especificar la cantidad de periodos", AlertType.ERROR, this.uniformPaymentForm);
                } else if (presentValue == 0.0 && payment > 0.0 && iRate > 0.0) { // Valor Presente
                    final double calculatedValue = FinanceMath.annuityPresentValue(payments, gracePeriods, payment, iRate);
                    final String roundedValue = formatNumber(calculatedValue, 2);

                    this.uniformPaymentForm.setPresentValue(roundedValue);
                    currentRate = formatPercent(iRate);
                    showAlert("Resultado", "El valor presente es: $" + roundedValue, AlertType.INFO, this.uniformPaymentForm);

                } else if (presentValue > 0.0 && payment == 0.0 && iRate > 0.0) { // Pago
                    final double calculatedValue = FinanceMath.loanPayment(payments, gracePeriods, presentValue, iRate);
                    final String roundedValue = formatNumber(calculatedValue, 2);

                    this.uniformPaymentForm.setPayment(roundedValue);
                    currentRate = formatPercent(iRate);
                    showAlert("Resultado", "El valor del pago es: $" + roundedValue, AlertType.INFO, this.uniformPaymentForm);

                } else if (presentValue > 0.0 && payment > 0.0 && iRate == 0.0) { // Interes
                    // The rate is solved by an instance method of the shared annuities object and
                    // then shown in percent.
                    final double calculatedRate = annuities.solveRate(presentValue, payment, payments, gracePeriods);
                    currentRate = formatPercent(calculatedRate);
                    this.uniformPaymentForm.setRate(currentRate);
                    showAlert("Resultado", "El interes es: " + currentRate + "%", AlertType.INFO, this.uniformPaymentForm);

                } else if (presentValue > 0.0 && payment > 0.0 && iRate > 0.0) {
                    showAlert("Info", "El valor presente, el pago o el interes debe ser 0", AlertType.INFO, this.uniformPaymentForm);

                } else {
                    showAlert("Error", "Error en los datos", AlertType.ERROR, this.uniformPaymentForm);
                }
            } else if (c.getCommandType() == Command.SCREEN) {

                // A table needs all four values positive, either typed in or filled by an earlier
                // calculation.
                if (presentValue > 0.0 && payment > 0.0 && iRate > 0.0 && payments > 0) {
                    final String[][] table = FinanceMath.amortizationTable(presentValue, payment, iRate, payments, gracePeriods);
                    showUniformPaymentTable(table, presentValue, payment, iRate, payments, gracePeriods);
                } else {
                    showAlert("Error", "Hacen falta datos para poder generar la tabla", AlertType.ERROR, this.uniformPaymentForm);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(4);
            }

        } else if (d.equals(this.variablePaymentForm)) {
            final double presentValue = this.variablePaymentForm.getPresentValue();
            final double payment = this.variablePaymentForm.getPayment();
            final double iRate = this.variablePaymentForm.getInterest() / 100.0;
            double g = this.variablePaymentForm.getG();
            final int payments = this.variablePaymentForm.getPeriods();
            final int gracePeriods = this.variablePaymentForm.getGracePeriods();
            final int progressionType = this.variablePaymentForm.getProgressionType();
            final int order = this.variablePaymentForm.getOrder();

            // The same exactly-one-zero rule applies here, over four values that include g. For
            // progression type 0, g is an amount; otherwise it is a growth rate in percent,
            // divided by 100 before each growing formula.
            if (c.getCommandType() == Command.ITEM) {
                if (payments <= 0) {
                    showAlert("Error", "Se debe especificar la cantidad de periodos", AlertType.ERROR, this.variablePaymentForm);
                } else if (presentValue == 0.0 && payment > 0.0 && iRate > 0.0 && g > 0.0) { // Valor Presente
                    double calculatedValue;

                    // La formula varia segun el tipo de progresion.
                    if (progressionType == 0) {
                        calculatedValue = FinanceMath.gradientPresentValue(payments, gracePeriods, payment, iRate, g, order);
                    } else {
                        calculatedValue = FinanceMath.growingPresentValue(payments, gracePeriods, payment, iRate, g / 100.0);
                    }

                    final String roundedValue = formatNumber(calculatedValue, 2);

                    this.variablePaymentForm.setPresentValue(roundedValue);
                    currentRate = formatPercent(iRate);
                    showAlert("Resultado", "El valor presente es: $" + roundedValue, AlertType.INFO, this.variablePaymentForm);

                } else if (presentValue > 0.0 && payment == 0.0 && iRate > 0.0 && g > 0.0) { // Pago
                    double calculatedValue;

                    // La formula varia segun el tipo de progresion.
                    if (progressionType == 0) {
                        calculatedValue = FinanceMath.gradientPayment(payments, gracePeriods, presentValue, iRate, g, order);
                    } else {
                        calculatedValue = FinanceMath.growingPayment(payments, gracePeriods, presentValue, iRate, g / 100.0);
                    }

                    final String roundedValue = formatNumber(calculatedValue, 2);

                    this.variablePaymentForm.setPayment(roundedValue);
                    currentRate = formatPercent(iRate);
                    showAlert("Resultado", "El valor del pago es: $" + roundedValue, AlertType.INFO, this.variablePaymentForm);

                } else if (presentValue > 0.0 && payment > 0.0 && iRate == 0.0 && g > 0.0) { // Interes
                    double calculatedRate;

                    // La formula varia segun el tipo de progresion.
                    if (progressionType == 0) {
                        calculatedRate = annuities.solveRateWithPayments(presentValue, payment, payments, gracePeriods, g, order);
                    } else {
                        calculatedRate = annuities.solveInterestRate(presentValue, payment, payments, gracePeriods, g / 100.0);
                    }

                    currentRate = formatPercent(calculatedRate);
                    this.variablePaymentForm.setInterest(currentRate);
                    showAlert("Resultado", "El interes es: " + currentRate + "%", AlertType.INFO, this.variablePaymentForm);

                } else if (presentValue > 0.0 && payment > 0.0 && iRate > 0.0 && g == 0.0) { // g
                    double calculatedValue;

                    // La formula varia segun el tipo de progresion.
                    if (progressionType == 0) {
                        // Each result is solved in the unit of its type: a money gradient for type
                        // 0, while the growth rate comes back as a fraction and is scaled to
                        // percent, the unit the field uses for type 1.
                        calculatedValue = FinanceMath.solveGradient(payments, gracePeriods, presentValue, iRate, payment, order);
                    } else {
                        calculatedValue = annuities.solveGrowthRate(payments, gracePeriods, presentValue, iRate, payment) * 100.0;
                    }

                    final String roundedValue = formatNumber(calculatedValue, 2);

                    this.variablePaymentForm.setG(roundedValue);
                    currentRate = formatPercent(iRate);

                    String resultString;

                    // The unit in the message follows the same split: money for type 0, percent
                    // otherwise.
                    if (progressionType == 0) {
                        resultString = "El valor de g es: $" + roundedValue;
                    } else {
                        resultString = "El valor de g es: " + roundedValue + "%";
                    }

                    showAlert("Resultado", resultString, AlertType.INFO, this.variablePaymentForm);

                } else if (presentValue > 0.0 && payment > 0.0 && iRate > 0.0 && g > 0.0) {
                    showAlert("Info", "El valor presente, el pago, el interes o g debe ser 0", AlertType.INFO, this.variablePaymentForm);

                } else {
                    showAlert("Error", "Error en los datos", AlertType.ERROR, this.variablePaymentForm);
                }
            } else if (c.getCommandType() == Command.SCREEN) {
                if (presentValue > 0.0 && payment > 0.0 && iRate > 0.0 && g > 0.0 && payments > 0) {
                    // En la progresion de tipo 1, g se expresa en porcentaje.
                    if (progressionType == 1) {
                        g /= 100.0;
                    }

                    final String[][] table = FinanceMath.growingAmortizationTable(presentValue, payment, iRate, payments, gracePeriods, g, progressionType, order);

                    // g is restored to percent before it is passed to the table screen.
                    if (progressionType == 1) {
                        g *= 100.0;
                    }

                    showVariablePaymentTable(table, presentValue, payment, iRate, g, payments, gracePeriods, progressionType, order);
                } else {
                    showAlert("Error", "Hacen falta datos para poder generar la tabla", AlertType.ERROR, this.variablePaymentForm);
                }
            } else if (c.getCommandType() == Command.BACK) {
                showMenu(5);
            }

        } else if (d.equals(this.multipleRateForm)) {
            // Two independent calculations run on one press. The first fills whichever of Interes
            // 1, Interes 2 or the multiple rate is zero from the other two. The second fills
            // whichever of initial TC, final TC or TRM is zero, and it needs periods above zero.
            // Each writes its result into the form, and the alert joins the messages produced.
            if (c.getCommandType() == Command.ITEM) {
                final double interest1 = this.multipleRateForm.getInterest1() / 100.0;
                final double interest2 = this.multipleRateForm.getInterest2() / 100.0;
                final double interestX = this.multipleRateForm.getMultipleInterest() / 100.0;
                final double initialTc = this.multipleRateForm.getInitialRate();
                final double finalTc = this.multipleRateForm.getFinalRate();
                final double rateTrm = this.multipleRateForm.getTrm() / 100.0;
                final double time = this.multipleRateForm.getPeriods();
                String result1 = "";
                String result2 = "";

                if (interest1 == 0.0 && interest2 != 0.0 && interestX != 0.0) { // Interes 1
                    // The same realRate call solves either missing component, using the multiple
                    // rate and the other known component.
                    final double calculatedRate = rateMath.realRate(interestX, interest2);
                    final String roundedRate = formatPercent(calculatedRate);
                    this.multipleRateForm.setInterest1(roundedRate);
                    result1 = "El interes es: " + roundedRate + "%";
                } else if (interest1 != 0.0 && interest2 == 0.0 && interestX != 0.0) { // Interes 2
                    final double calculatedRate = rateMath.realRate(interestX, interest1);
                    final String roundedRate = formatPercent(calculatedRate);
                    this.multipleRateForm.setInterest2(roundedRate);
                    result1 = "El interes es: " + roundedRate + "%";
                } else if (interest1 != 0.0 && interest2 != 0.0 && interestX == 0.0) { // Interes Multiple
                    final double calculatedRate = rateMath.combineRates(interest1, interest2);
                    final String roundedRate = formatPercent(calculatedRate);
                    this.multipleRateForm.setMultipleInterest(roundedRate);
                    result1 = "El interes multiple es: " + roundedRate + "%";
                }

                if (time > 0.0 && initialTc == 0.0 && finalTc != 0.0 && rateTrm != 0.0) { // TC Inicial
                    final double calculatedValue = rateMath.discountValue(rateTrm, finalTc, time);
                    final String roundedValue = formatNumber(calculatedValue, 2);
                    this.multipleRateForm.setInitialRate(roundedValue);
                    result2 = "La TC inicial es: " + roundedValue;
                } else if (time > 0.0 && initialTc != 0.0 && finalTc == 0.0 && rateTrm != 0.0) { // TC Final
                    final double calculatedValue = rateMath.futureValue(rateTrm, initialTc, time);
                    final String roundedValue = formatNumber(calculatedValue, 2);
                    this.multipleRateForm.setFinalRate(roundedValue);
                    result2 = "La TC final es: " + roundedValue;
                } else if (time > 0.0 && initialTc != 0.0 && finalTc != 0.0 && rateTrm == 0.0) { // TRM
                    final double calculatedRate = rateMath.periodRate(initialTc, finalTc, time);
                    final String roundedRate = formatPercent(calculatedRate);
                    this.multipleRateForm.setTrm(roundedRate);
                    result2 = "La TRM es: " + roundedRate + "%";
                }

                // An empty message means its group did not have exactly one zero value to solve.
                if (result1.equals("") && result2.equals("")) {
                    showAlert("Error", "No hay nada para calcular", AlertType.ERROR, this.multipleRateForm);
                } else if (!result1.equals("") && result2.equals("")) {
                    showAlert("Respuesta", result1, AlertType.INFO, this.multipleRateForm);
                } else if (result1.equals("") && !result2.equals("")) {
                    showAlert("Respuesta", result2, AlertType.INFO, this.multipleRateForm);
                } else {
                    showAlert("Respuesta", result1 + ", " + result2, AlertType.INFO, this.multipleRateForm);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(1);
            }

        } else if (d.equals(this.yieldForm)) {
            // Net yield is computed first when it is zero and both rate and taxes are given. The
            // new netRate then feeds the real-yield step in the same press. Example: rate 10,
            // taxes 7 and inflation 3, with net and real left at 0, fills both fields and shows
            // both messages.
            if (c.getCommandType() == Command.ITEM) {
                final double interest = this.yieldForm.getEffective() / 100.0;
                final double taxes = this.yieldForm.getTaxes() / 100.0;
                double netRate = this.yieldForm.getNet() / 100.0;
                final double inflation = this.yieldForm.getInflation() / 100.0;
                double realRate = this.yieldForm.getReal() / 100.0;
                String result1 = "";
                String result2 = "";

                if (netRate == 0.0 && interest != 0.0 && taxes != 0.0) { // Neto
                    netRate = rateMath.netOfDiscount(interest, taxes);
                    final String roundedValue = formatPercent(netRate);
                    this.yieldForm.setNet(roundedValue);
                    result1 = "El rendimiento neto es: " + roundedValue + "%";
                }

                if (realRate == 0.0 && netRate != 0.0 && inflation != 0.0) { // Real
                    realRate = rateMath.deflate(netRate, inflation);
                    final String roundedValue = formatPercent(realRate);
                    this.yieldForm.setReal(roundedValue);
                    result2 = "El rendimiento real es: " + roundedValue + "%";
                }

                if (result1.equals("") && result2.equals("")) {
                    showAlert("Error", "No hay nada para calcular", AlertType.ERROR, this.yieldForm);
                } else if (!result1.equals("") && result2.equals("")) {
                    showAlert("Respuesta", result1, AlertType.INFO, this.yieldForm);
                } else if (result1.equals("") && !result2.equals("")) {
                    showAlert("Respuesta", result2, AlertType.INFO, this.yieldForm);
                } else {
                    showAlert("Respuesta", result1 + ", " + result2, AlertType.INFO, this.yieldForm);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(2);
            }

        } else if (d.equals(this.projectForm)) {
            // tio is entered in percent. The OK check accepts zero, while currentRate is updated
            // only for a positive tio below 1.
            final double tio = this.projectForm.getTio() / 100.0;
            final double investment = this.projectForm.getInvestment();
            final int periods = this.projectForm.getPeriods();

            if (tio > 0.0 && tio < 1.0) {
                currentRate = formatPercent(tio);
            }

            if (c.getCommandType() == Command.OK) {
                if (periods <= 0 || tio < 0.0 || tio >= 1.0 || investment <= 0.0) {
                    showAlert("Error", "Los datos introducidos no son validos", AlertType.ERROR, projectForm);
                } else {
                    showProjectTable(investment, tio, periods);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(6);
            }

        } else if (d.equals(this.riskForm)) {
            final double tio = this.riskForm.getTio() / 100.0;
            final double investment = this.riskForm.getInvestment();
            final int periods = this.riskForm.getPeriods();
            final int experts = this.riskForm.getExperts();

            if (tio > 0.0 && tio < 1.0) {
                currentRate = formatPercent(tio);
            }

            if (c.getCommandType() == Command.OK) {
                // At least two experts are required, on top of the checks used for projects.
                if (periods <= 0 || tio < 0.0 || tio >= 1.0 || investment <= 0.0 || experts <= 1) {
                    showAlert("Error", "Los datos introducidos no son validos", AlertType.ERROR, riskForm);
                } else {
                    showRiskTable(investment, tio, experts, periods);
                }

            } else if (c.getCommandType() == Command.BACK) {
                showMenu(7);
            }

        } else if (d.equals(this.menu)) {
            // Each menu position opens its module. The payment, project and risk forms start with
            // zeros in every field except the rate, which comes from currentRate.
            if (c.getCommandType() == Command.SCREEN) {
                switch (this.menu.getSelectedIndex()) {
                    case 0: // Convertir Tasa
                        showConversionForm();
                        break;
                    case 1: // Interes Multiple
                        showMultipleRateForm();
                        break;
                    case 2: // Rendimiento
                        showYieldForm();
                        break;
                    case 3: // Pago Unico
                        showSinglePaymentForm(currentRate, "0", "0");
                        break;
                    case 4: // Pago Uniforme
                        showUniformPaymentForm("0", "0", "0", currentRate, "0");
                        break;
                    case 5: // Pago Variable
                        showVariablePaymentForm("0", "0", "0", currentRate, "0", "0", 0, 0);
                        break;
                    case 6: // Proyectos
                        showProjectForm("0", currentRate, "0");
                        break;
                    case 7: // Riesgos
                        showRiskForm("0", currentRate, "0", "0");
                        break;
                }

            } else if (c.getCommandType() == Command.EXIT) {
                // quit calls dispose, which clears the screens again and nulls the calculators,
                // then destroys the MIDlet and notifies the platform.
                this.clearScreens();
                GestionFinanciera.instance.quit();
            }
        }
    }

    // Convierte una tasa a porcentaje con dos decimales de precision.
    public static String formatPercent(final double rate) {
        // For example, 0.25 becomes "25.0"; extra decimals are cut off, not rounded.
        return formatNumber(rate * 100.0, 2);
    }

    // Formatea un numero limitando los decimales y su longitud a 10 caracteres.
    public static String formatNumber(final double value, final int maxDecimals) {
        final StringBuffer string = new StringBuffer();
        String realString = value + ""; // Fuerza la conversion del numero a String
        String decimals = "", integers = "", exponent = "";

        // expIndex marks where the decimals end: at the exponent when there is one, otherwise at
        // the end of the string.
        int expIndex = realString.lastIndexOf('E');

        if (expIndex != -1) {
            exponent = realString.substring(expIndex, realString.length());
        } else {
            expIndex = realString.length();
        }

        // Text without a point leaves integers and decimals empty.
        final int decIndex = realString.lastIndexOf('.');

        if (decIndex != -1) {
            integers = realString.substring(0, decIndex);
            decimals = realString.substring(decIndex + 1, expIndex);
        }

        // Any maxDecimals other than -1 always forces reformatting, even for short strings. Text
        // without a point, "NaN" or "Infinity", is kept as it is.
        if (decIndex != -1 && (realString.length() > 10 || maxDecimals != -1)) {
            if (integers.length() == 0) {
                string.append(integers);
                string.insert(1, '.');
                string.delete(6, string.length());
                string.append('E');
                string.append(string.length() - 1);
                realString = string.toString();
            } else if (integers.length() + exponent.length() == 10) {
                realString = integers + exponent;
            } else if (exponent.length() == 0) {
                // Plain numbers keep integers, point and decimals within 10 characters, with the
                // decimals further capped by maxDecimals. Example: for 12.3456 with maxDecimals 2,
                // integers is "12", decimalCount is min(9 - 2, 2) = 2, and the result is "12.34".
                int decimalCount = 9 - integers.length();

                if (maxDecimals != -1 && maxDecimals < decimalCount) {
                    decimalCount = maxDecimals;
                }

                if (decimalCount > 0) {
                    if (decimalCount >= decimals.length()) {
                        realString = integers + "." + decimals;
                    } else {
                        realString = integers + "." + decimals.substring(0, decimalCount);
                    }
                } else {
                    // With no room for decimals, only the integer digits are kept.
                    realString = integers;
                }
            } else {
                // In E notation the decimals shrink so that integers, point, decimals and exponent
                // total 10 characters. Example: "1.2345678E10" gives 10 - 1 - 3 - 1 = 5 decimals,
                // so the result is "1.23456E10".
                int realDecimals = 10 - integers.length() - exponent.length() - 1;

                if (realDecimals > decimals.length()) {
                    realDecimals = decimals.length();
                }

                string.append(integers);

                if (realDecimals > 0) {
                    string.append('.');
                    string.append(decimals.substring(0, realDecimals));
                }

                string.append(exponent);
                realString = string.toString();
            }
        }

        return realString;
    }
}
