/*
 * Converts an interest rate described by one InterestRate into the form described by another.
 * convert picks one of sixteen helpers from each rate's rateType (0 or 1) and paymentTiming (10 or
 * 11), and any other combination of codes leaves the result at 0. The helpers are built from four
 * steps: dividing or multiplying by the ratio of capitalizationPeriods() to referencePeriods(),
 * compounding across capitalization periods, compounding a discount rate, and switching between
 * i/(1 + i) and d/(1 - d). Mixed helpers chain these steps and pass intermediate rates through
 * copies of an input with only the rate field replaced.
 */
package unnamed;

public final class RateCalculator
{            
    public final double convert(InterestRate interestRate1, InterestRate interestRate2)
    {   
        double value = 0d;
        
        // The branches split first on the source rateType, then on the target rateType, then on
        // the source and target paymentTiming.
        if (interestRate1.rateType == 0)
        {
            if (interestRate2.rateType == 0)
            {
                if (interestRate1.paymentTiming == 11) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.mixedDiscountToNominal(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.mixedPeriodicNominalChain(interestRate1, interestRate2);
                    }
                }
                else if (interestRate1.paymentTiming == 10)
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.mixedNominalPeriodicChain(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.mixedNominalToPeriodic(interestRate1, interestRate2);
                    }
                }
            }
            else if (interestRate2.rateType == 1) 
            {
                if (interestRate1.paymentTiming == 11) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.nominalToDiscount(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.mixedDiscountToPeriodic(interestRate1, interestRate2);
                    }
                }
                else if (interestRate1.paymentTiming == 10) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.mixedNominalToDiscount(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.nominalToPeriodic(interestRate1, interestRate2);
                    }
                }
            }
        }
        else if (interestRate1.rateType == 1)
        {
            if (interestRate2.rateType == 0) 
            {
                if (interestRate1.paymentTiming == 11) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.discountToNominal(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.mixedPeriodicDiscountToNominal(interestRate1, interestRate2);
                    }
                }
                else if (interestRate1.paymentTiming == 10) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.mixedPeriodicToDiscountNominal(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.periodicToNominal(interestRate1, interestRate2);
                    }         
                }
            }
            else if (interestRate2.rateType == 1) 
            {
                if (interestRate1.paymentTiming == 11) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.discountEffective(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = this.discountToPeriodic(interestRate1, interestRate2);
                    }
                }
                else if (interestRate1.paymentTiming == 10) 
                {
                    if (interestRate2.paymentTiming == 11) 
                    {
                        value = this.periodicToDiscount(interestRate1, interestRate2);
                    }
                    else if (interestRate2.paymentTiming == 10) 
                    {
                        value = compoundEffective(interestRate1, interestRate2);
                    }
                }
            }
        }
        return value;
    }
    
    /**
     * Returns (1 + r)^(n1/n2) - 1, where n1 and n2 are the capitalizationPeriods() of each rate.
     * Example: r = 0.01 with a ratio of 3 gives 1.01^3 - 1 = 0.030301.
     */
    private static double compoundEffective(InterestRate interestRate1, InterestRate interestRate2)
    {
        return PowerMath.power(1 + interestRate1.rate, interestRate1.capitalizationPeriods() / interestRate2.capitalizationPeriods()) - 1;
    }
    
    private double nominalToPeriodic(InterestRate interestRate1, InterestRate interestRate2)
    {
        // z is the number of capitalization periods per reference period, and dividing the nominal
        // rate by it gives the rate per period. Example: 0.24 with z = 12 gives 0.02.
        double z = interestRate1.capitalizationPeriods() / interestRate1.referencePeriods();
        double rate = interestRate1.rate / z;
        
        // An equal capitalizationIndex means no compounding is done. The mixed helpers rely on
        // this by passing interestRate1 as both arguments, so that only the division runs.
        if (interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            // The per-period rate is set on the result of copy() rather than by assigning
            // interestRate1.rate.
            InterestRate temp = interestRate1.copy();
            temp.rate = rate;
            rate = RateCalculator.compoundEffective(temp, interestRate2);
        }
        
        return rate;
    }
    
    private double periodicToNominal(InterestRate interestRate1, InterestRate interestRate2)
    {
        double value = interestRate1.rate;
       
        // First re-expresses the periodic rate in the target's capitalization period, then scales
        // it up by the target's periods per reference period. Example: 0.02 per period with a
        // target ratio of 12 gives 0.24.
        if (interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            value = compoundEffective(interestRate1, interestRate2);
        }
        
        value = value * (interestRate2.capitalizationPeriods() / interestRate2.referencePeriods());
        return value;
    }
    
    private double mixedNominalToPeriodic(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Passing interestRate1 twice yields the source's own rate per period, and the second step
        // then converts it into interestRate2's period and nominal form.
        double rate = this.nominalToPeriodic(interestRate1, interestRate1);
        InterestRate interestRateTemp = interestRate1.copy();
        interestRateTemp.rate = rate;
        
        return this.periodicToNominal(interestRateTemp, interestRate2);
    }
    
    private static double discountEffective(InterestRate interestRate1, InterestRate interestRate2)
    {        
        // The discount counterpart of compoundEffective, computed as 1 - (1 - d)^(n1/n2). Example:
        // d = 0.02 with a ratio of 2 gives 1 - 0.98^2 = 0.0396.
        return 1d - PowerMath.power(1d - interestRate1.rate, interestRate1.capitalizationPeriods()/interestRate2.capitalizationPeriods());
    }
    
    private double nominalToDiscount(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Performs the same per-period division as nominalToPeriodic, but a change of period
        // compounds the result as a discount rate.
        double z = interestRate1.capitalizationPeriods() / interestRate1.referencePeriods();
        double rate = interestRate1.rate / z;
        
        if (interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            InterestRate temp = interestRate1.copy();
            temp.rate = rate;
            
            rate = discountEffective(temp, interestRate2);
        }
        
        return rate;
    }
    
    private double discountToNominal(InterestRate interestRate1, InterestRate interestRate2)
    {
        double value = interestRate1.rate;
       
        if(interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            value = discountEffective(interestRate1, interestRate2);
        }
        
        // Multiplies the discount rate per period by the target's periods per reference period, as
        // periodicToNominal does for periodic rates.
        value = value * (interestRate2.capitalizationPeriods() / interestRate2.referencePeriods());
        return value;
    }
    
    private double mixedDiscountToNominal(InterestRate interestRate1, InterestRate interestRate2)
    {        
        // Self-conversion gives the discount rate per period in the source's own period, which
        // discountToNominal then moves to interestRate2.
        double rate = this.nominalToDiscount(interestRate1, interestRate1);
        InterestRate interestRateTemp = interestRate1.copy();
        interestRateTemp.rate = rate;
        return this.discountToNominal(interestRateTemp, interestRate2);
    }
    
    private double discountToPeriodic(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Turns a discount rate into the matching periodic rate; d = 0.02 gives 0.02 / 0.98 ≈
        // 0.020408. At d = 1 the double division by zero gives Infinity.
        double rate = interestRate1.rate / (1d - interestRate1.rate);
        
        if (interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            InterestRate interestRateTemp = interestRate1.copy();
            interestRateTemp.rate = rate;
            
            rate = compoundEffective(interestRateTemp, interestRate2);
        }
        
        return rate;
    }
    
    private double periodicToDiscount(InterestRate interestRate1, InterestRate interestRate2)
    {
        // This is the inverse of the step in discountToPeriodic; i = 0.02 gives 0.02 / 1.02 ≈
        // 0.019608.
        double rate = interestRate1.rate / (1d + interestRate1.rate);
        
        if (interestRate1.capitalizationIndex != interestRate2.capitalizationIndex)
        {
            InterestRate interestRateTemp = interestRate1.copy();
            interestRateTemp.rate = rate;
            
            rate = discountEffective(interestRateTemp, interestRate2);
        }
        
        return rate;
    }
    
    private double mixedDiscountToPeriodic(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Gets the source's discount rate per period first, then converts it to a periodic rate in
        // interestRate2's period.
        double rate = nominalToDiscount(interestRate1, interestRate1);
        InterestRate interestRateTemp = interestRate1.copy();
        interestRateTemp.rate = rate;
        
        return discountToPeriodic(interestRateTemp, interestRate2);
    }
    
    private double mixedPeriodicToDiscountNominal(InterestRate interestRate1, InterestRate interestRate2)
    {
         // Switches the periodic rate to a discount rate within the source's period, then rescales
         // it into interestRate2's nominal form.
         double rate = periodicToDiscount(interestRate1, interestRate1);
         InterestRate interestRateTemp = interestRate1.copy();
         interestRateTemp.rate = rate;
        
         return discountToNominal(interestRateTemp, interestRate2);
    }
    
    private double mixedNominalToDiscount(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Gets the source's rate per period first, then turns it into a discount rate in
        // interestRate2's period.
        double rate = nominalToPeriodic(interestRate1, interestRate1);
        InterestRate interestRateTemp = interestRate1.copy();
        interestRateTemp.rate = rate;
        
        return periodicToDiscount(interestRateTemp, interestRate2);    
    }
    
    private double mixedPeriodicDiscountToNominal(InterestRate interestRate1, InterestRate interestRate2)
    {
        // Switches the discount rate to a periodic rate within the source's period, then scales it
        // into interestRate2's nominal form.
        double rate = discountToPeriodic(interestRate1, interestRate1);
        InterestRate interestRateTemp = interestRate1.copy();
        interestRateTemp.rate = rate;
        
        return periodicToNominal(interestRateTemp, interestRate2);
    }
    
    private double mixedNominalPeriodicChain(InterestRate interestRate1, InterestRate interestRate2)
    {       
        double rate = nominalToPeriodic(interestRate1, interestRate1);
        InterestRate interestRateTemp1 = interestRate1.copy();
        interestRateTemp1.rate = rate;
        
        // Converts to a discount rate in interestRate2's capitalization period. The last step
        // receives a copy of interestRate2 together with interestRate2 itself, so only its
        // multiplication by periods per reference period remains.
        rate = periodicToDiscount(interestRateTemp1, interestRate2);
        InterestRate interestRateTemp2 = interestRate2.copy();
        interestRateTemp2.rate = rate;
        
        return discountToNominal(interestRateTemp2, interestRate2);
    }
    
    private double mixedPeriodicNominalChain(InterestRate interestRate1, InterestRate interestRate2)
    {
        double rate = nominalToDiscount(interestRate1, interestRate1);
        InterestRate interestRateTemp1 = interestRate1.copy();
        interestRateTemp1.rate = rate;
        
        // Converts to a periodic rate in interestRate2's capitalization period. As in
        // mixedNominalPeriodicChain, the final call has matching indices, so it only multiplies.
        rate = discountToPeriodic(interestRateTemp1, interestRate2);
        InterestRate interestRateTemp2 = interestRate2.copy();
        interestRateTemp2.rate = rate;
        
        return periodicToNominal(interestRateTemp2, interestRate2);
    }
}
