package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the jobs rest on; expected figures are the formulas worked by hand. */
public class RulesTest {
    /**
     * Figures are cut to two decimals, not rounded, so a value may sit up to 0.01 under the exact
     * one.
     */
    private static final double CENT = 0.011;

    private static double convert(double rate, int type, int timing, int reference, int capitalization,
            int toType, int toTiming, int toReference, int toCapitalization) {
        return new RateCalculator().convert(new InterestRate(rate, type, timing, reference, capitalization),
                new InterestRate(0, toType, toTiming, toReference, toCapitalization));
    }

    @Test
    public void rateConversions() {
        // Effective 1% a month, vencida, to a year: 1.01^12 - 1.
        assertEquals(0.1268250301, convert(0.01, 1, 10, 24, 34, 1, 10, 20, 30), 1e-9);
        // Vencida to anticipada in the same month: d = i / (1 + i).
        assertEquals(0.02 / 1.02, convert(0.02, 1, 10, 24, 34, 1, 11, 24, 34), 1e-12);
        // Anticipada 1% a month to vencida a year: (1 + 0.01 / 0.99)^12 - 1.
        assertEquals(0.1281780995, convert(0.01, 1, 11, 24, 34, 1, 10, 20, 30), 1e-9);
        // Nominal 12% anticipada monthly to nominal vencida quarterly: ((1 + 0.01 / 0.99)^3 - 1) * 4.
        assertEquals(0.1224406085, convert(0.12, 0, 11, 20, 34, 0, 10, 20, 32), 1e-9);
        // Nominal 12% vencida monthly to nominal anticipada monthly: 0.01 / 1.01 * 12.
        assertEquals(0.1188118812, convert(0.12, 0, 10, 20, 34, 0, 11, 20, 34), 1e-9);
        // Effective 12.6825% a year to nominal monthly: (1.126825^(1/12) - 1) * 12 = 12%.
        assertEquals(0.12, convert(0.1268250301, 1, 10, 20, 30, 0, 10, 20, 34), 1e-5);
    }

    @Test
    public void nominalConversionIsNeededOnlyWhenCapitalizingLessOftenThanTheReference() {
        assertTrue(new InterestRate(0.1, 0, 10, 24, 30).isNominalConversionNeeded());
        assertFalse(new InterestRate(0.1, 0, 10, 20, 34).isNominalConversionNeeded());
        // The same periods with type 1 need no nominal conversion.
        assertFalse(new InterestRate(0.1, 1, 10, 24, 30).isNominalConversionNeeded());
    }

    @Test
    public void rootSearches() {
        FinanceMath math = new FinanceMath();
        // 600x^2 + 600x - 1000 = 0 with x = 1/(1+r).
        assertEquals(0.1306624, math.internalRateOfReturn(new double[] {-1000, 600, 600}), 2e-4);
        // 1000 = 576.19 * (1.1^2 - 1) / (0.1 * 1.1^2)
        assertEquals(0.1, math.solveRate(1000, 576.1904762, 2, 0), 2e-4);
        // 100 / 1.1 + 110 / 1.21 = 181.818; 100 / 1.1 + 105 / 1.21 = 177.686
        assertEquals(0.1, math.solveRateWithPayments(181.8181818, 100, 2, 0, 10, 0), 2e-4);
        // The same flows, 100 and 105, are solved for the rate with g = 5% and for g with the rate
        // at 10%.
        assertEquals(0.1, math.solveInterestRate(177.6859504, 100, 2, 0, 0.05), 2e-4);
        assertEquals(0.05, math.solveGrowthRate(2, 0, 177.6859504, 0.1, 100), 2e-4);
    }

    @Test
    public void annuityFormulas() {
        // One grace period grows 1000 to 1100 before two payments: 1100 * 0.1 * 1.21 / 0.21.
        assertEquals(633.8095238, FinanceMath.loanPayment(2, 1, 1000, 0.1), 1e-6);
        // The inverse of the line above: the payment brings back the 1000 loan.
        assertEquals(1000, FinanceMath.annuityPresentValue(2, 1, 633.8095238, 0.1), 1e-6);
        // Arithmetic gradient: payments 100 and 110, or 100 and 90 when decreasing.
        assertEquals(100, FinanceMath.gradientPayment(2, 0, 181.8181818, 0.1, 10, 0), 1e-6);
        assertEquals(10, FinanceMath.solveGradient(2, 0, 181.8181818, 0.1, 100, 0), 1e-6);
        // The last argument 1 makes the gradient decreasing, so 100 is followed by 90.
        assertEquals(100 / 1.1 + 90 / 1.21, FinanceMath.gradientPresentValue(2, 0, 100, 0.1, 10, 1), 1e-9);
        // Geometric gradient: payments 100 and 105, and the j == r case 2 * 100 / 1.1.
        assertEquals(100, FinanceMath.growingPayment(2, 0, 177.6859504, 0.1, 0.05), 1e-6);
        // One grace period discounts the 177.69 once more by 1.1.
        assertEquals(177.6859504 / 1.1, FinanceMath.growingPresentValue(2, 1, 100, 0.1, 0.05), 1e-6);
        assertEquals(181.8181818, FinanceMath.growingPresentValue(2, 0, 100, 0.1, 0.1), 1e-6);
        assertEquals(100, FinanceMath.growingPayment(2, 0, 181.8181818, 0.1, 0.1), 1e-6);
    }

    @Test
    public void cashFlowValues() {
        FinanceMath math = new FinanceMath();
        // Worth at period 1 of -1000 at 0 and 605 at 2: (-1000 + 605 / 1.21) * 1.1 = -550.
        assertEquals(550, FinanceMath.residualValue(new double[] {-1000, 0, 605}, 1, 0.1), 1e-9);
        assertEquals(0, math.netPresentValue(new double[] {-1000, 0, 1210}, 0.1), 1e-9);
        // Later outlays count with the investment: (1500 / 1.21) / (1000 + 100 / 1.1).
        assertEquals(1.1363636, FinanceMath.profitabilityIndex(new double[] {-1000, -100, 1500}, 0.1), 1e-6);
    }

    private static void assertRow(String[] row, double balance, double payment, double interest, double capital) {
        assertEquals(balance, Double.parseDouble(row[1]), CENT);
        assertEquals(payment, Double.parseDouble(row[2]), CENT);
        assertEquals(interest, Double.parseDouble(row[3]), CENT);
        assertEquals(capital, Double.parseDouble(row[4]), CENT);
    }

    @Test
    public void amortizationTableRows() {
        // Two periods with one of grace give four rows: the start, the grace period and two
        // payments.
        String[][] table = FinanceMath.amortizationTable(1000, 633.8095238, 0.1, 2, 1);
        assertEquals(4, table.length);
        assertRow(table[1], 1100, 0, 100, 0); // grace: interest added to the balance
        assertRow(table[2], 576.19, 633.81, 110, 523.81);
        assertRow(table[3], 0, 633.81, 57.62, 576.19);

        table = FinanceMath.growingAmortizationTable(165.2892562, 100, 0.1, 2, 0, 10, 0, 1);
        // 165.29 * 0.1 = 16.53 of interest, so 100 - 16.53 = 83.47 repays capital and leaves
        // 81.82.
        assertRow(table[1], 81.82, 100, 16.53, 83.47);
        assertRow(table[2], 0, 90, 8.18, 81.82); // arithmetic, decreasing by 10

        table = FinanceMath.growingAmortizationTable(177.6859504, 100, 0.1, 2, 0, 0.05, 1, 0);
        // 95.45 * 0.1 = 9.55 of interest leaves 95.45 of capital, which clears the balance.
        assertRow(table[2], 0, 105, 9.55, 95.45); // geometric, growing by 5%
    }

    @Test
    public void rateConversionsInTime() {
        // 1.155 / 1.05 - 1 = 0.1.
        assertEquals(0.1, RateConversions.realRate(0.155, 0.05), 1e-12);
        // 1210 / 1.1^2 = 1000.
        assertEquals(1000, RateConversions.discountValue(0.1, 1210, 2), 1e-9);
        // 1210 / 1000 over 2 periods: 1.21^0.5 - 1 = 10%, from the series.
        assertEquals(0.1, RateConversions.periodRate(1000, 1210, 2), 1e-4);
    }

    @Test
    public void powers() {
        assertEquals(3.138428376721, PowerMath.power(1.1, 12), 1e-12); // 12 = 2 * 2 * 3
        assertEquals(3.452271214393, PowerMath.power(1.1, 13), 1e-12); // 13 is past the primes
        assertEquals(0.125, PowerMath.power(2, -3), 0);
        assertEquals(1, PowerMath.power(7, 0), 0);
        // A fractional exponent is checked to four places only.
        assertEquals(1.1, PowerMath.power(1.21, 0.5), 1e-4);
    }

    @Test
    public void formatNumber() {
        assertEquals("1234.56", Navigator.formatNumber(1234.5678, 2)); // cut, not rounded
        // Large values stay in E notation, with the mantissa cut.
        assertEquals("1.23456E10", Navigator.formatNumber(1.234567E10, 2));
        // With -1 decimals, 1234567.891 is cut to ten characters.
        assertEquals("1234567.89", Navigator.formatNumber(1234567.891, -1)); // 10 characters
        assertEquals("123456.789", Navigator.formatNumber(123456.789, -1));
        assertEquals("-0.5", Navigator.formatNumber(-0.5, 2));
        assertEquals("5.0", Navigator.formatPercent(0.05));
    }

    @Test
    public void normalTableInterpolates() throws Exception {
        // /res/z is found only through MicroEmulator's class loader, so the running MIDlet's table is read.
        Object table = new MidletDriver().navigatorStatic("normalTable");
        java.lang.reflect.Method interpolate = table.getClass().getMethod("interpolate", double.class);
        // The table holds the area from 0 to z, so 0.5 + 0.3413 = 0.8413. For -1 it mirrors that
        // as 1 - 0.8413.
        assertEquals(0.8413, (Double) interpolate.invoke(table, 1.0), 1e-12);
        assertEquals(0.1587, (Double) interpolate.invoke(table, -1.0), 1e-12);
        // Halfway between 0.3413 at 1.00 and 0.3438 at 1.01.
        assertEquals(0.84255, (Double) interpolate.invoke(table, 1.005), 1e-9);
        // z = 0 gives exactly 0.5.
        assertEquals(0.5, (Double) interpolate.invoke(table, 0.0), 0);
    }
}
