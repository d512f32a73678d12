package unnamed;

import java.util.Vector;

//finds y power x
//this supports real exponents
public final class PowerMath {

  /**
   * Only these primes are divided out, and any remaining cofactor is kept as a single factor.
   */
  private static int primes[] = new int[] {2,3,5,7,11};

  //factorize a number, returns the list of prime factors
  private static int[] primeFactors(int n) {
    int j = 0;
    int primeFactors[] = null;
    Vector factors = new Vector();
    int value = n;

    //finds the prime factors of n
    while(value != 1) {
      // Values 0 and 1 never reach here: 0 divides by 2 forever, and 1 returns {1}, so y^1.
      if(value%primes[j] == 0) {
        factors.addElement(primes[j]+""); //puts the prime at the end
        value = value/primes[j];
      } else {
        j++;
      }
      if(j == primes.length) { //no more primes to try
        factors.addElement(value+""); //puts the product out of the primes at the end
        value = 1; //ends the loop
      } //end if
    } //end (while)

    if (factors.size() != 0) {
      primeFactors = new int[factors.size()];
      for (int i=0; i<factors.size(); i++)
        primeFactors[i] = Integer.parseInt(factors.elementAt(i)+"");
    } else
      primeFactors = new int [] {1}; //if empty, elevates to the power of 1

    return primeFactors;
  } //end method primeFactors

  //y power x
  public static double power(double y, double x) {
    double result = 1.0;
    if(x != 0.0)
      if(x == (int)x)
        result = integerPower(y,(int)x);
      else
        result = binomialSeries(y,x);
    return result;
  } //end power method

  //y elevated to an integer number
  private static double integerPower(double y, int x) {
    double result = y;
    double pow = y;
    int value = Math.abs(x);
    int[] primeFactors = primeFactors(value);

    for(int k=0; k<primeFactors.length; k++) {
      // Each factor f raises the running result to the f-th power; for example 12 = 2*2*3 gives
      // y^2, then y^4, then y^12.
      for(int i=0; i<(primeFactors[k]-1); i++)
        pow = pow*result;

      result = pow;
    } //end for k

    if (x<0) //last correction, the negative problem
      result = 1.0/result;
    return result;
  } //end integerPower method

  //for non-integer powers, first terms of the binomial series of (1+(y-1))^x
  //b = 1;  b[i] = b[i-1]*(x-i+1)*(y-1)/i
  private static double binomialSeries(double y, double x) {
    double b = 1;
    double result = 1;
    final int end = 1000; //upper bound of the term index

    // The series converges only for 0 < y < 2, and fastest near 1: above 1, y^x = 1/(1/y)^x.
    if(y > 1.0)
      return 1.0/binomialSeries(1.0/y, x);

    for(int i=1; i<end; i++) {
      b *= (x-i+1.0)*(y-1.0) / i;
      result = result + b;
    } //end for
    return result;
  } //end binomialSeries method

} //end PowerMath
