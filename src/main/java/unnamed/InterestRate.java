package unnamed;

/**
 * Representa una Tasa de interes.
 *
 * Una tasa de interes se encuentra clasificada segun las siguientes
 * caracteristicas: Tipo, Pago, Referencia, Capitalizacion y
 * por la Tasa
 */
public final class InterestRate {
    /** Tipo de la tasa de interes */
    public int rateType;
    /** Momento en que se efectua el pago */    
    public int paymentTiming;
    /**
     * This holds the 20–25 code from RateConverterForm (selected index + 20). Unknown codes make
     * referencePeriods return -1.
     */
    private int referenceIndex;
    /**
     * This holds the 30–35 code (selected index + 30), which capitalizationPeriods maps to a count
     * per year.
     */
    public int capitalizationIndex;
    /** Valor de la tasa */
    public double rate;

    /**
     * Construye una Tasa de Interes.
     *
     * @param rate Valor de la tasa de interes
     * @param rateType Tipo de la tasa de interes
     * @param paymentTiming Momento en que se efectua el pago
     * @param referenceIndex Periodo de tiempo al cual se expresa la tasa
     * @param capitalizationIndex Periodo de tiempo en que se capitaliza la tasa
     */
    public InterestRate(double rate, int rateType, int paymentTiming, int referenceIndex, int capitalizationIndex) {
        this.rateType = rateType;
        this.paymentTiming = paymentTiming;
        this.referenceIndex = referenceIndex;
        this.capitalizationIndex = capitalizationIndex;
        this.rate = rate;
    }

    /**
     * The copy is field by field, so changes to it leave this rate untouched.
     */
    public final InterestRate copy() {
        return new InterestRate(rate, rateType, paymentTiming, referenceIndex, capitalizationIndex);
    }

    /**
     * Periods per year: a 360-day year for daily, and -1 for a code outside 30..35.
     */
    public final double capitalizationPeriods() {
        double periods = -1;
        switch (capitalizationIndex) {
            case 30: // Anual
                periods = 1;
                break;
            case 31: // Semestral
                periods = 2;
                break;
            case 32: // Trimestral
                periods = 4;
                break;
            case 33: // Bimestral
                periods = 6;
                break;
            case 34: // Mensual
                periods = 12;
                break;
            case 35: // Diario
                periods = 360;
                break;
            default:
                break;
        }
        return periods;
    }

    /**
     * Same mapping as capitalizationPeriods but on the 20..25 codes, so the two enum ranges must
     * stay aligned with periodOptions.
     */
    public final double referencePeriods() {
        double periods = -1;
        switch (referenceIndex) {
            case 20: // Anual
                periods = 1;
                break;
            case 21: // Semestral
                periods = 2;
                break;
            case 22: // Trimestral
                periods = 4;
                break;
            case 23: // Bimestral
                periods = 6;
                break;
            case 24: // Mensual
                periods = 12;
                break;
            case 25: // Diario
                periods = 360;
                break;
            default:
                break;
        }
        return periods;
    }

    /**
     * Indica si la tasa de interes es nominal y su capitalizacion es menos frecuente que su referencia.
     *
     * @return true si la tasa es nominal y tiene menos periodos de capitalizacion que de referencia, false en caso contrario.
     */
    public final boolean isNominalConversionNeeded() {
        // Tipo 0: Nominal
        if (rateType == 0
                && capitalizationPeriods() < referencePeriods()) {
            return true;
        }
        return false;
    }
}
