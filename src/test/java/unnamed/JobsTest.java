/*
 * Drives the GFinanciera MIDlet end to end through MidletDriver. Each test opens one menu item,
 * types into the form's TextFields, fires commands by label and presses keys on chart canvases,
 * then reads the result from Navigator's shared alert and from fields the job writes back.
 * Expected figures are worked by hand in comments. Parsed results use tolerances that cover both
 * the two-decimal cut in displayed numbers and the precision of the root searches.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.MidletDriver.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/** Each job of the menu, run in MicroEmulator as a user runs it. */
public class JobsTest {
    /**
     * Replaced before each test, so no test reuses another's driver object.
     */
    private MidletDriver phone;

    @Before
    public void start() throws Exception {
        // Starting the driver launches the MIDlet headless in MicroEmulator and captures the
        // MIDlet and Navigator.instance.
        phone = new MidletDriver();
    }

    /**
     * Returns the number between the first occurrence of before and the next after that follows
     * it. For example, "El interes multiple es: 15.5%" with ": " and "%" gives 15.5. When the
     * number ends the text, callers append ";" so that after can be found.
     */
    private static double number(String text, String before, String after) {
        int from = text.indexOf(before) + before.length();
        return Double.parseDouble(text.substring(from, text.indexOf(after, from)));
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        List menu = (List) phone.screen("menu");
        assertEquals("GFinanciera", menu.getTitle());
        // Indices 0 to 7 are the items that the tests below pass to phone.open.
        assertEquals(8, menu.size());
        assertEquals("Convertir Tasa", menu.getString(0));
        assertEquals("Riesgos", menu.getString(7));
        // No item has been selected yet, so OK opens item 0, the rate conversion form.
        phone.fire(menu, "OK");
        Displayable form = phone.screen("conversionForm");
        assertTrue(form != null);

        // A pause and the startApp that resumes it keep the Navigator and its screen.
        phone.midlet.getClass().getMethod("pauseApp").invoke(phone.midlet);
        // Both lifecycle methods are called by reflection because the MIDlet's class lives in
        // MicroEmulator's class loader.
        phone.midlet.getClass().getMethod("startApp").invoke(phone.midlet);
        // The static instance must still be the exact object captured when the driver started.
        assertSame(phone.navigator, phone.navigatorStatic("instance"));
        assertSame(form, phone.screen("conversionForm"));
    }

    @Test
    public void convertirTasa() throws Exception {
        Displayable form = phone.open(0, "conversionForm");
        type(form, "knownRateField", "24");
        ((ChoiceGroup) field(form, "knownCapitalizationGroup")).setSelectedIndex(4, true); // Mensual
        ((ChoiceGroup) field(form, "unknownTypeGroup")).setSelectedIndex(1, true); // Efectiva
        phone.fire(form, "Calcular");
        // 24% nominal a year, monthly: 2% a month, 1.02^12 - 1 = 26.824% effective a year.
        assertEquals("La tasa es: 26.82%", phone.alert());
        // The result is also written back into the unknown rate field, cut rather than rounded, so
        // 26.824 shows as 26.82.
        assertEquals("26.82", text(form, "unknownRateField"));

        ((ChoiceGroup) field(form, "knownReferenceGroup")).setSelectedIndex(4, true);
        ((ChoiceGroup) field(form, "knownCapitalizationGroup")).setSelectedIndex(0, true);
        // These choices make the capitalization period longer than the reference period, so the
        // job rejects them with an alert instead of computing.
        phone.fire(form, "Calcular");
        assertEquals("El periodo de capitalizacion no puede ser mayor al de referencia", phone.alert());

        // Clearing the known rate must produce its own message rather than a computed value.
        type(form, "knownRateField", "");
        phone.fire(form, "Calcular");
        assertEquals("La tasa conocida debe ser especificada", phone.alert());
    }

    @Test
    public void interesMultiple() throws Exception {
        Displayable form = phone.open(1, "multipleRateForm");
        // With every field empty, Calcular only reports that there is nothing to compute.
        phone.fire(form, "Calcular");
        assertEquals("No hay nada para calcular", phone.alert());

        type(form, "interest1Field", "10");
        type(form, "interest2Field", "5");
        type(form, "initialRateField", "1000");
        type(form, "trmField", "10");
        type(form, "periodsField", "2");
        phone.fire(form, "Calcular");
        // 1.10 * 1.05 - 1 = 15.5%; 1000 * 1.1^2 = 1210.
        assertEquals(15.5, number(phone.alert(), "El interes multiple es: ", "%"), 0.011);
        // The final TC ends the alert text, so ";" is appended to give number an end marker.
        assertEquals(1210, number(phone.alert() + ";", "La TC final es: ", ";"), 0.011);
        // The final TC is also written into the form, so it can be read from either place.
        assertEquals(1210, Double.parseDouble(text(form, "finalRateField")), 0.011);
    }

    @Test
    public void rendimiento() throws Exception {
        Displayable form = phone.open(2, "yieldForm");
        phone.fire(form, "Calcular");
        assertEquals("No hay nada para calcular", phone.alert());

        type(form, "effectiveField", "10");
        type(form, "taxField", "20");
        type(form, "inflationField", "5");
        phone.fire(form, "Calcular");
        // Net 10% * 0.8 = 8%; real (0.08 - 0.05) / 1.05 = 2.857%.
        assertEquals(8, number(phone.alert(), "El rendimiento neto es: ", "%"), 0.011);
        // The real yield of 2.857% is cut to 2.85, which the 0.011 tolerance accepts.
        assertEquals(2.85, number(phone.alert(), "El rendimiento real es: ", "%"), 0.011);
        assertEquals(2.85, Double.parseDouble(text(form, "realField")), 0.011);
    }

    @Test
    public void pagoUnico() throws Exception {
        Displayable form = phone.open(3, "singlePaymentForm");
        // Crear with the rate, periods and reference left empty is rejected.
        phone.fire(form, "Crear");
        assertEquals("Los datos introducidos no son validos", phone.alert());

        type(form, "rateField", "10");
        type(form, "periodsField", "2");
        type(form, "referenceField", "2");
        phone.fire(form, "Crear");
        Object chart = phone.screen("singlePaymentTable");
        // SELECT at the chart's starting cursor, period 0, opens the value editor, and -1000 is
        // entered there.
        phone.enter(chart, "-1000");
        // LEFT_SOFT values the flow at the reference period, 2.
        key(chart, LEFT_SOFT);
        // 1000 at period 0 is worth 1000 * 1.1^2 = 1210 at period 2.
        assertEquals(1210, number(phone.alert() + ";", "El valor es $", ";"), 0.011);

        // RIGHT_SOFT returns to the form, which keeps the rate as the double text "10.0".
        key(chart, RIGHT_SOFT);
        form = phone.screen("singlePaymentForm");
        assertEquals("10.0", text(form, "rateField"));
        // With the rate set to 0, LEFT_SOFT below reports the interest that balances the two
        // entered flows instead of a value.
        type(form, "rateField", "0");
        phone.fire(form, "Crear");
        chart = phone.screen("singlePaymentTable");
        phone.enter(chart, "-1000");
        // Two RIGHT presses move the cursor from period 0 to period 2.
        key(chart, RIGHT);
        key(chart, RIGHT);
        phone.enter(chart, "1210");
        key(chart, LEFT_SOFT);
        // -1000 + 1210 / (1 + i)^2 = 0 at i = 10%.
        assertEquals(10, number(phone.alert(), "El interes es ", "%"), 0.02);

        key(chart, RIGHT_SOFT);
        form = phone.screen("singlePaymentForm");
        assertEquals("2", text(form, "periodsField"));
        // The solved rate is carried back to the form; 0.02 allows for the search's precision.
        assertEquals(10, Double.parseDouble(text(form, "rateField")), 0.02);
    }

    @Test
    public void pagoUniforme() throws Exception {
        Displayable form = phone.open(4, "uniformPaymentForm");
        type(form, "presentValueField", "1000");
        type(form, "rateField", "10");
        // The payment cannot be computed until the number of periods is given.
        phone.fire(form, "Calcular");
        assertEquals("Se debe especificar la cantidad de periodos", phone.alert());

        type(form, "periodsField", "2");
        phone.fire(form, "Calcular");
        // 1000 * 0.1 * 1.21 / 0.21 = 576.19
        assertEquals("El valor del pago es: $576.19", phone.alert());

        phone.fire(form, "Tabla");
        Object table = phone.screen("uniformPaymentTable");
        // Row 0 is skipped, and row 1 is the first period; column 1 is the balance, 3 the interest
        // and 4 the capital.
        String[] first = ((String[][]) field(table, "rows"))[1];
        assertEquals(523.81, Double.parseDouble(first[1]), 0.011); // 1000 - (576.19 - 100)
        // First interest: 1000 * 0.1 = 100.
        assertEquals(100, Double.parseDouble(first[3]), 0.011);
        // Capital repaid: 576.19 - 100 = 476.19.
        assertEquals(476.19, Double.parseDouble(first[4]), 0.011);

        key(table, RIGHT_SOFT);
        form = phone.screen("uniformPaymentForm");
        assertEquals("2", text(form, "periodsField"));
        assertEquals(1000, Double.parseDouble(text(form, "presentValueField")), 0);
        // The computed payment is written back into the form.
        assertEquals("576.19", text(form, "paymentField"));
        assertEquals(10, Double.parseDouble(text(form, "rateField")), 0.011);
    }

    @Test
    public void pagoVariable() throws Exception {
        Displayable form = phone.open(5, "variablePaymentForm");
        type(form, "paymentField", "100");
        type(form, "gField", "10");
        type(form, "interestField", "10");
        phone.fire(form, "Calcular");
        assertEquals("Se debe especificar la cantidad de periodos", phone.alert());

        type(form, "periodsField", "2");
        phone.fire(form, "Calcular");
        // 100 / 1.1 + 110 / 1.21 = 181.818
        assertEquals("El valor presente es: $181.81", phone.alert());

        phone.fire(form, "Tabla");
        Object table = phone.screen("variablePaymentTable");
        String[][] rows = (String[][]) field(table, "rows");
        // Column 2 holds the payment, which rises by g = 10 from 100 to 110.
        assertEquals(100, Double.parseDouble(rows[1][2]), 0);
        assertEquals(110, Double.parseDouble(rows[2][2]), 0);

        key(table, RIGHT_SOFT);
        form = phone.screen("variablePaymentForm");
        assertEquals("2", text(form, "periodsField"));
        assertEquals("181.81", text(form, "presentValueField"));
        assertEquals(100, Double.parseDouble(text(form, "paymentField")), 0);
        assertEquals(10, Double.parseDouble(text(form, "gField")), 0);
        assertEquals(10, Double.parseDouble(text(form, "interestField")), 0.011);

        // One period leaves g undefined: 1000 - 1600 / 1.5 is divided by 0.
        type(form, "presentValueField", "1000");
        type(form, "paymentField", "1600");
        type(form, "gField", "0");
        type(form, "interestField", "50");
        type(form, "periodsField", "1");
        phone.fire(form, "Calcular");
        // The double division by zero yields -Infinity rather than an exception, and that value
        // reaches the alert text.
        assertEquals("El valor de g es: $-Infinity", phone.alert());
    }

    @Test
    public void proyectos() throws Exception {
        Displayable form = phone.open(6, "projectForm");
        type(form, "investmentField", "1000");
        type(form, "tioField", "10");
        // Crear is rejected while the number of periods is empty.
        phone.fire(form, "Crear");
        assertEquals("Los datos introducidos no son validos", phone.alert());

        type(form, "periodsField", "2");
        phone.fire(form, "Crear");
        Object chart = phone.screen("projectTable");
        // Before any returns are entered, period 0 already holds the -1000 investment, which
        // appears as VPN -1000.
        key(chart, LEFT_SOFT);
        // With no returns there is no TIR, and no verdict.
        assertEquals("La TIR es: NaN%, El VPN es $-1000.0, B/C=0.0", phone.alert());
        // RIGHT moves to periods 1 and 2 in turn, and 600 is entered in each.
        key(chart, RIGHT);
        phone.enter(chart, "600");
        key(chart, RIGHT);
        phone.enter(chart, "600");
        key(chart, LEFT_SOFT);
        String result = phone.alert();
        // 600x^2 + 600x - 1000 = 0 with x = 1/(1+TIR): TIR = 13.066%.
        assertEquals(13.066, number(result, "La TIR es: ", "%"), 0.02);
        // -1000 + 600/1.1 + 600/1.21 = 41.32; (545.45 + 495.87) / 1000 = 1.0413
        assertTrue(result, result.endsWith(", El VPN es $41.32, B/C=1.0413, ACEPTA"));

        // The cursor is still on period 2, so this replaces 600 with 300.
        phone.enter(chart, "300");
        key(chart, LEFT_SOFT);
        // 300x^2 + 600x - 1000 = 0: TIR = -7.55%, below the TIO.
        assertEquals(-7.55, number(phone.alert(), "La TIR es: ", "%"), 0.02);
        // The TIR is now below the 10% TIO, and the verdict turns to RECHAZA.
        assertTrue(phone.alert().endsWith(", RECHAZA"));

        // Going back keeps the investment and period count that the chart was created from.
        key(chart, RIGHT_SOFT);
        form = phone.screen("projectForm");
        assertEquals(1000, Double.parseDouble(text(form, "investmentField")), 0);
        assertEquals("2", text(form, "periodsField"));
    }

    @Test
    public void riesgos() throws Exception {
        Displayable form = phone.open(7, "riskForm");
        type(form, "investmentField", "100");
        type(form, "tioField", "10");
        type(form, "periodsField", "1");
        type(form, "expertsField", "1");
        // One expert is rejected; two are accepted below.
        phone.fire(form, "Crear");
        assertEquals("Los datos introducidos no son validos", phone.alert());

        type(form, "expertsField", "2");
        phone.fire(form, "Crear");
        Object chart = phone.screen("riskTable");
        // The cursor moves to period 1, where 110 is entered for expert 1.
        key(chart, RIGHT);
        phone.enter(chart, "110"); // expert 1, period 1
        key(chart, RIGHT);
        phone.enter(chart, "50"); // expert 1's scenario, in percent
        // DOWN moves to expert 2's row, where only the 50% scenario weight is entered.
        key(chart, DOWN);
        phone.enter(chart, "50"); // expert 2 keeps 0 in period 1
        key(chart, LEFT_SOFT);

        // Row 2 of values holds the expected figures, with index 0 for the project's VPN and index
        // 1 for period 1.
        double[] expected = ((double[][]) field(chart, "values"))[2];
        double[] deviations = (double[]) field(chart, "deValues");
        double[] p = (double[]) field(chart, "pResults");
        // FNCE 0.5 * 110 = 55, VPN -100 + 55 / 1.1 = -50; DE sqrt(0.5 * 55^2 * 2) = 55, and
        // sqrt(3025 / 1.21) = 50 for the project.
        assertEquals(55, expected[1], 0);
        assertEquals(-50, expected[0], 0);
        assertEquals(55, deviations[1], 0);
        assertEquals(50, deviations[0], 2e-4);
        // P(0): z = (0 + 50) / 50 = 1 and z = (0 - 55) / 55 = -1.
        assertEquals(0.8413, p[0], 1e-4);
        assertEquals(0.1587, p[1], 1e-4);

        key(chart, DOWN);
        phone.enter(chart, "110"); // P(110): z = 3.2 and z = 1
        // The probabilities are read again after the new entry, since entering a value recomputes
        // them.
        p = (double[]) field(chart, "pResults");
        // Project: (110 + 50) / 50 = 3.2. Cash flow: (110 - 55) / 55 = 1.
        assertEquals(0.9993, p[0], 1e-4);
        assertEquals(0.8413, p[1], 1e-4);

        key(chart, RIGHT_SOFT);
        form = phone.screen("riskForm");
        assertEquals("2", text(form, "expertsField"));
        assertEquals("1", text(form, "periodsField"));
        assertEquals(100, Double.parseDouble(text(form, "investmentField")), 0);
    }

    @Test
    public void salirQuitsTheMidlet() throws Exception {
        // Salir clears Navigator's static annuities field, and the emulator stops reporting this
        // MIDlet as current.
        phone.fire(phone.screen("menu"), "Salir");
        assertNull(phone.navigatorStatic("annuities"));
        assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void currentRateCarriesToTheNextForm() throws Exception {
        Displayable form = phone.open(6, "projectForm");
        // The TIO entered here is shared, so after Volver and reopening, the single payment form
        // shows the same rate.
        type(form, "tioField", "12.5");
        phone.fire(form, "Volver");
        form = phone.open(3, "singlePaymentForm");
        assertEquals("12.5", text(form, "rateField"));
    }
}
