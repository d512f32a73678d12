package unnamed;

//conversiones de tasas y valores en el tiempo
public final class RateConversions {
  //tasa combinada. i1: tasa, i2: inflacion periodica
  public static double combineRates(double i1, double i2) {
    // Compounds the two rates; for example 0.1 and 0.05 give 0.155.
    return (1.0+i1)*(1.0+i2)-1.0;
  } //end combineRates

  //tasa real, i1: tasa de mercado, i2: inflacion del periodo
  public static double realRate(double i1, double i2) {
    // Removes inflation; for example 0.155 and 0.05 give 0.1.
    return (1.0+i1)/(1+i2)-1.0;
  } //end realRate

  //tasa periodica de PV a FV en n periodos
  public static double periodRate(double PV, double FV, double n) {
    double pt = FV/PV;
    // 1/n is usually fractional, so this takes the series path of PowerMath.
    return PowerMath.power(pt,1/n)-1.0;
  } //end periodRate

  //valor presente de FV en n periodos
  public static double discountValue(double r, double FV, double n) {
    return FV/PowerMath.power(1.0+r,n);
  } //end discountValue

  //futuro de PV en n periodos
  public static double futureValue(double r, double PV, double n) {
    return PV*PowerMath.power(1.0+r,n);
  } //end futureValue

  //r*(1-n)
  public static double netOfDiscount(double r, double n) {
    return r*(1.0-n);
  } //end netOfDiscount

  //en reemplazo con la tasa real
  public static double deflate(double pnom, double i) {
    return (pnom-i)/(1.0+i);
  } //end deflate

} //end class RateConversions
