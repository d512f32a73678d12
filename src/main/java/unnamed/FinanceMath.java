package unnamed;

public final class FinanceMath {
  //limite del divisor en las busquedas de raices:
  //la busqueda se refina de a un digito hasta 1/maxIterations
  private static int maxIterations = 10000;

  //solo para flujo de caja
  public static double residualValue(double[] flow, int n, double r) {
    double rpv = 0.0; //real present value
    double factor = 1.0; //recibe (1+r)^n
    double t1; //recibe (1+r)^t
    double next = t1 = 1.0+r;
    // flow[0] is not discounted, since t=0 means a factor of 1.
    if(flow[0] != 0.0) //the first element
      rpv = flow[0];

    for(int t=1; t<flow.length; ++t) { //t = 1 to flow.length-1
      if((flow[t]!=0) && (n != t))
        rpv += flow[t]/t1;
      // factor ends up as (1+r)^n, so the present-value balance is carried forward to period n.
      if(n==t)
        factor = t1;
      t1 *= next;
    } //end t

    return -rpv*factor;
  } //end method residualValue

  //tasa interna de retorno del flujo de caja
  public final double internalRateOfReturn(double[] flow) {
    double TIR = 0.0;
    double lastTir = 0.0; //base de la busqueda, una tasa de -100%
    double exp = 10.0;
    double it = 1.0;
    double pvn; //valor presente neto
    double pvo = Double.NaN; //sin valor hasta el primer paso
    boolean found = false; //la raiz quedo encerrada

    //exp, iterador superior
    while(exp <= maxIterations) {
      //con lastTir como base; el primer nivel recorre las tasas de -90% a 890%
      while(it < 10.0 || (exp == 10.0 && it < 100.0)) { //se incrementa una decima de unidad
        TIR = lastTir+it/exp;

        pvn = npvAtRate(flow, TIR);
        // An exact zero ends both loops because exp is pushed past the limit.
        if (pvn==0) { //si el pvn es igual a zero, ya encontre al TIR
          found = true;
          exp = maxIterations + 1;
          break;
        } else if((pvo>0&&pvn<0)||(pvo<0&&pvn>0)) {
          //encontre la raiz entre el ultimo y el penultimo valor
          TIR = lastTir+(it-1)/exp;
          found = true;
          break;
        } else {
          pvo=pvn;
        }

        ++it;
      } //end while it

      it = 1.0;
      lastTir = TIR;
      exp *= 10.0;
    } //end while exp

    // Turns the factor back into a rate; for example a factor of 1.1 gives 0.1. Flows with no root
    // in the range give NaN.
    return found ? TIR-1.0 : Double.NaN;
  } //end method internalRateOfReturn

  //r es el factor (1+tasa)
  private static double npvAtRate(double[] flow, double r) {
    double pv = 0.0;

    double expp = r;
    for(int t=0; t<flow.length; t++) {
      expp *= r;
      pv += flow[t]/expp;
    } //end for
    return pv;
  } //end method npvAtRate

  //valor de una cuota en un credito
  //pp: periodos de pago
  //pu: periodos de gracia
  public static double loanPayment(int pp, int pu, double vp, double r) {
    double vf = 1.0;

    double next = r+1.0;
    if(pu != 0)
      vf = PowerMath.power(next,pu);//(1+r)^pu
    double rn = PowerMath.power(next,pp); //(1+r)^pp

    // This is the payment on vp after pu grace periods, vp*(1+r)^pu*r*(1+r)^pp/((1+r)^pp-1); r=0
    // divides by zero.
    return vp*vf*r*rn/(rn-1.0);
  } //end loanPayment

  //tasa por cuotas
  public final double solveRate(double P, double V, int pp, int pu) {
    //la funcion la puedo igualar a cero (0)
    //f(x) = 0 = P - annuityPresentValue(pp,pu,V,x)

    double x = 0.0;
    double xLast = 0.0;
    double an,ao; //funciones evaluadas
    double exp = 10.0;
    double it = 1.0; //iterador

    ao = P - annuityPresentValue(pp,pu,V,0.0001);

    //exp, iterador superior
    while(exp <= maxIterations) {
      //con xLast como base
      while(it < 10.0) { //se incrementa una decima de unidad
        x = xLast+it/exp;

        an = P - annuityPresentValue(pp,pu,V,x);
        if(an == 0) { //encontre la raiz de la funcion
          exp = maxIterations + 1;
          break;
        } else if((ao>0&&an<0)||(ao<0&&an>0)) {
          //encontre la raiz entre el ultimo y el penultimo valor
          x = xLast+(it-1)/exp;
          break;
        } else {
          ao=an;
        }

        ++it;
      } //end while it

      it = 1.0;
      xLast = x;
      exp *= 10.0;
    } //end while exp

    return x;
  } //end solveRate

  //valor presente de una anualidad a partir de la cuota
  public static double annuityPresentValue(int pp, int pu, double vp, double r) {
    double vf = 1.0;

    double next = 1.0+r;
    if(pu != 0)
      vf = PowerMath.power(next,pu); //(1+r)^pu
    double rn = PowerMath.power(next,pp); //(1+r)^pp

    // This is the inverse of loanPayment: the present value of payment vp over pp periods,
    // discounted over pu grace periods.
    return vp*(rn-1.0)/(vf*r*rn);
  } //end annuityPresentValue

  //tabla de amortizacion
  public static String[][] amortizationTable(double v, double i, double r, int pp, int pu) {
    double ip = 0.0;
    double cp = 0.0;
    double sv = v;
    double next = 1.0 + r;

    // Row 0 is the starting balance and rows 1..pu are grace periods, where interest is added to
    // the balance and no payment is made.
    String[][] table = new String[pp+pu+1][5];
    for(int x=0; x<table.length; ++x)
      table[x][0] = x+"";

    //table[x][j], donde x,0 => periodo; x,1 => saldo
    //table[x][2] => cuota; table[x][3] => interes; table[x][4] => capital
    for(int j=2; j<table[0].length; j++)
      table[0][j] = "0.0";
    table[0][1] = Navigator.formatNumber(v,2);

    String C = Navigator.formatNumber(i,2);
    for(int j=1; j<table.length; ++j)
      table[j][2] = C;

    if(pu!=0) { //periodos de gracia
      for(int j=0; j<pu; ++j) {
        ip = sv*r; //la tasa está en decimales, y es el interes de un periodo
        sv = sv*next; //saldo con interes

        table[j+1][1] = Navigator.formatNumber(sv,2);

        table[j+1][2] = "0.0";
        table[j+1][3] = Navigator.formatNumber(ip,2);
        table[j+1][4] = "0.0";
      } //end for
    } //end if

    for(int j=pu+1; j<pu+pp+1; ++j) {
      ip = sv*r; //la tasa está en decimales, y es el interes de un periodo
      // The capital paid is the payment less this period's interest; the balance drops by that
      // amount.
      cp = i-ip;
      sv = sv-cp;

      table[j][1] = Navigator.formatNumber(sv,2);

      table[j][3] = Navigator.formatNumber(ip,2);
      table[j][4] = Navigator.formatNumber(cp,2);
    } //end for

    return table;
  } //end amortizationTable

  //pago de capital de una anualidad con abonos
  //i==1 invierte el signo de los abonos
  public static double gradientPayment(int pp, int pu, double v, double r, double c, int i) {
    double pv = 0.0;
    double next = r+1.0;
    if(pu!=0)
      v = v*PowerMath.power(next,pu); //v*(1+r)^pu

    pv = PowerMath.power(next,pp); //(1+r)^n
    double plm = (pv-1.0)/r;
    double pi = plm/pv;
    // pg is the present value of the arithmetic gradient c over pp periods.
    double pg = c/(r*pv)*(plm-pp);
    if(i==1)
      pg = -pg;

    return (v-pg)/pi;
  } //end gradientPayment

  //abono a partir del monto
  //i==1 invierte el signo del divisor
  public static double solveGradient(int pp, int pu, double p, double r, double c, int i) {
    double pv = 0.0;
    double next = r+1.0;
    if(pu!=0)
      p = p*PowerMath.power(next,pu); //p*(1+r)^pu

    pv = PowerMath.power(next,pp); //(1+r)^n
    double plm = (pv-1.0)/r;
    double pc = c*plm/pv;
    double pi = (plm-pp)/(r*pv);
    if(i==1)
      pi = -pi;

    return (p-pc)/pi;
  } //end method solveGradient

  //deuda con pagos parciales
  //se halla el valor presente de cada abono
  //i==1 invierte el signo de los abonos
  public static double gradientPresentValue(int pp, int pu, double v, double r, double c, int i) {
    double pv = 0.0;
    pv = PowerMath.power(1.0+r,pp); //(1+r)^n
    double plm = (pv-1.0)/r;
    double pg = c/(r*pv)*(plm-pp);
    if(i==1)
      pg = -pg;

    double out = v*plm/pv+pg;
    if(pu!=0) //si tiene periodos de gracia descuenta
      out=out/PowerMath.power(1.0+r,pu);

    return out;
  } //end gradientPresentValue

  //tasa para abonos parciales
  public final double solveRateWithPayments(double s, double p, int pp, int pu, double c, int i) {
    //f(x) = s - gradientPresentValue(pp,pu,p,x,c,i)

    double x = 0.0;
    double xLast = 0.0;
    double an,ao; //funciones evaluadas
    double exp = 10.0;
    double it = 1.0; //iterador

    ao = s - gradientPresentValue(pp,pu,p,0.0001,c,i);

    //exp, iterador superior
    while(exp <= maxIterations) {
      //con xLast como base
      while(it < 10.0) { //se incrementa una decima de unidad
        x = xLast+it/exp;

        an = s - gradientPresentValue(pp,pu,p,x,c,i);
        if(an == 0) { //encontre la raiz de la funcion
          exp = maxIterations + 1;
          break;
        } else if((ao>0&&an<0)||(ao<0&&an>0)) {
          //encontre la raiz entre el ultimo y el penultimo valor
          x = xLast+(it-1)/exp;
          break;
        } else {
          ao=an;
        }

        ++it;
      } //end while it

      it = 1.0;
      xLast = x;
      exp *= 10.0;
    } //end while exp

    return x;
  } //end solveRateWithPayments

  //cuota de capital en gradientes
  //cuando j=r : vp(1+r)/n
  //cuando j<>r : vp(j-r)/[(1+j/1+r)^n - 1]
  public static double growingPayment(int pp, int pu, double v, double r, double j) {
    // When j equals r the ratio is 1 and pt-1 is 0, so the separate j==r formula avoids dividing
    // by zero.
    double pt = PowerMath.power((1.0+j)/(1.0+r),pp); //((1+j)/(1+r))^n
    if(pu != 0)
      v = v*PowerMath.power(r+1.0,pu); //v*(1+r)^pu

    if(j != r) //con j != r
      return v*(j-r)/(pt-1.0);
    else //con j == r
      return v*(1.0+r)/pp;
  } //end growingPayment

  //valor presente de anualidades crecientes
  //cuando j=r : cp * np/(1+r)
  //cuando j<>r : cp[(1+j)^n - (1+r)^n]/[(j-r)(1+r)^n]
  public static double growingPresentValue(int pp, int pu, double c, double r, double j) {
    double pr = PowerMath.power((1.0+j)/(1.0+r),pp); //[(1+j)/(1+r)]^n
    double pt;
    if(j != r) { //con j != r
      pt = c*(pr-1.0)/(j-r);
    } else { //con j == r
      pt = pp*c/(1.0+r);
    }

    if(pu != 0)
      pt = pt/PowerMath.power(1.0+r,pu);

    return pt;
  } //end growingPresentValue

  //tasa de interes para anualidades crecientes
  public final double solveInterestRate(double P, double V, int pp, int pu, double j) {
    //f(x) = P - growingPresentValue(pp,pu,V,x,j);

    double x = 0.0;
    double xLast = 0.0;
    double an,ao; //funciones evaluadas
    double exp = 10.0;
    double it = 1.0; //iterador

    ao = P - growingPresentValue(pp,pu,V,0.0001,j);

    //exp, iterador superior
    while(exp <= maxIterations) {
      //con xLast como base
      while(it < 10.0) { //se incrementa una decima de unidad
        x = xLast+it/exp;

        an = P - growingPresentValue(pp,pu,V,x,j);
        if(an == 0) { //encontre la raiz de la funcion
          exp = maxIterations + 1;
          break;
        } else if((ao>0&&an<0)||(ao<0&&an>0)) {
          //encontre la raiz entre el ultimo y el penultimo valor
          x = xLast+(it-1)/exp;
          break;
        } else {
          ao=an;
        }

        ++it;
      } //end while it

      it = 1.0;
      xLast = x;
      exp *= 10.0;
    } //end while exp

    return x;
  } //end solveInterestRate

  //calcula el gradiente para anualidades crecientes
  public final double solveGrowthRate(int pp, int pu, double p, double r, double C) {
    //f(x) = p - growingPresentValue(pp,pu,C,r,x);

    double x = 0.0;
    double xLast = 0.0;
    double an,ao; //funciones evaluadas
    double exp = 10.0;
    double it = 1.0; //iterador

    ao = p - growingPresentValue(pp,pu,C,r,0.0001);

    //exp, iterador superior
    while(exp <= maxIterations) {
      //con xLast como base
      while(it < 10.0) { //se incrementa una decima de unidad
        x = xLast+it/exp;

        an = p - growingPresentValue(pp,pu,C,r,x);
        if(an == 0) { //encontre la raiz de la funcion
          exp = maxIterations + 1;
          break;
        } else if((ao>0&&an<0)||(ao<0&&an>0)) {
          //encontre la raiz entre el ultimo y el penultimo valor
          x = xLast+(it-1)/exp;
          break;
        } else {
          ao=an;
        }

        ++it;
      } //end while it

      it = 1.0;
      xLast = x;
      exp *= 10.0;
    } //end while exp

    return x;
  } //end solveGrowthRate

  //i: 0: aritmético, 1: geometrico
  public static String[][] growingAmortizationTable(double P, double C, double r, int pp, int pu, double inc, int i, int e) {
    double ip = 0.0;
    double cp = 0.0;
    double sv = P;
    double next = 1.0+r;

    // A decreasing series is modelled by negating inc, so it works for both the arithmetic and the
    // geometric case.
    if(e == 1) //e = 0: cuotas creciendo, 1: cuotas decrecientes
      inc = -inc;

    String[][] table = new String[pp+pu+1][5];
    for(int x=0; x<table.length; ++x)
      table[x][0] = x+"";

    //table[x][j], donde x,0 => periodo; x,1 => saldo
    //table[x][2] => cuota; table[x][3] => interes; table[x][4] => capital
    for(int j=2; j<table[0].length; j++)
      table[0][j] = "0.0";
    table[0][1] = Navigator.formatNumber(P,2);

    if(pu!=0) { //periodos de gracia
      for(int j=0; j<pu; ++j) {
        ip = sv*r; //la tasa está en decimales, y es el interes de un periodo
        sv = sv*next; //saldo con interes

        table[j+1][1] = Navigator.formatNumber(sv,2);
        table[j+1][2] = "0.0";
        table[j+1][3] = Navigator.formatNumber(ip,2);
        table[j+1][4] = "0.0";
      } //end for
    } //end if

    for(int j=pu+1; j<pu+pp+1; ++j) {
      ip = sv*r; //la tasa está en decimales, y es el interes de un periodo
      cp = C-ip;
      sv = sv-cp;

      table[j][1] = Navigator.formatNumber(sv,2);
      table[j][2] = Navigator.formatNumber(C,2);
      table[j][3] = Navigator.formatNumber(ip,2);
      table[j][4] = Navigator.formatNumber(cp,2);

      if(i==0) { //aritmetico
        // The payment changes after its row is written, so row pu+1 shows the starting C.
        C += inc;
      } else { //geometrico
        C = C*(1.0+inc);
      }
    } //end for

    return table;
  } //end growingAmortizationTable

  // NPV, flow[0] -> carga del capital inicial
  public final double netPresentValue(double[] flow, double r) {
    return -residualValue(flow, 0, r);
  } //end netPresentValue

  //Indice de rentabilidad
  public static double profitabilityIndex(double[] flow, double r) {
    double sp = 0.0; //suma de beneficios presente
    double t1; //recibe (1+r)^t
    double next = t1 = 1.0+r;
    // Outlays start from flow[0], which is undiscounted; the index is benefits over outlays, made
    // positive.
    double sd = flow[0]; //suma de desembolsos presente

    for(int t=1; t<flow.length; ++t) { //t = 1 to flow.length-1
      if(flow[t] > 0.0) //los beneficios son positivos
        sp += flow[t]/t1;
      else if(flow[t] < 0.0) //esto es porque los desembolsos son negativos
        sd += flow[t]/t1;
      t1 *= next;
    } //end t

    return -sp/sd;
  } //end method profitabilityIndex

  //Devuelve la desviación estándar del proyecto (posicion 0) y de cada periodo.
  //La ultima columna tiene la probabilidad de cada escenario y la ultima fila
  //recibe los valores esperados; r: tasa de descuento (la misma del VPN)
  public final double[] riskStatistics(double[][] ganancias, double r) {
    // Column 0 holds the initial value, columns 1..medida hold the periods, and the last column
    // holds each scenario's probability. The last row is overwritten with the expected values.
    double[] desvio = new double[ganancias[0].length-1];
    int medida = ganancias[0].length-2; //numero de periodos
    int contador = ganancias.length-1; //numero de escenarios
    int prob = ganancias[0].length-1; //columna de probabilidades

    //copia el valor inicial del primer escenario
    ganancias[contador][0] = ganancias[0][0];

    //a. Escribe ceros
    for (int i=1; i<=medida; i++)
      ganancias[contador][i] = 0.0;

    //b.1. Multiplica probabilidades * flujos
    //b.2. Sumatoria de la columna
    for (int event=1; event<=medida; event++) {
      for (int posible=0; posible<contador; posible++) {
        ganancias[contador][event] += ganancias[posible][event]*ganancias[posible][prob];
        if (posible==contador-1) //b.3. redondea
          ganancias[contador][event] = Double.parseDouble(Navigator.formatNumber(ganancias[contador][event],2));
      }
    }

    //b.4.1 pv
    ganancias[contador][0] = netPresentValue(ganancias[contador], r);
    //b.4.2.
    ganancias[contador][0] = Double.parseDouble(Navigator.formatNumber(ganancias[contador][0],2));

    //c.1 varianza de cada periodo
    for (int i=1; i<=medida; i++) {
      //c.2
      for (int event=0; event<contador; event++)
        desvio[i] += PowerMath.power(ganancias[event][i]-ganancias[contador][i],2.0)*ganancias[event][prob];
    }

    //c.3. Acumula la varianza descontada del proyecto
    double desv = 1.0;
    // Period variances are discounted by (1+r)^(2t), since variance scales with the square of the
    // discount factor.
    double A = 1/((1+r)*(1+r));
    for (int i=1; i<=medida; i++) {
      desv *= A;
      desvio[0] += desvio[i]*desv;
    }

    //c.4. todos los números se convierten a su raiz cuadrada
    for (int i=0; i<=medida; i++) {
      desvio[i] = Math.sqrt(desvio[i]);
      desvio[i] = Double.parseDouble(Navigator.formatNumber(desvio[i],4));
    }

    return desvio;
  } //end riskStatistics

  //Distribución de probabilidad acumulada
  //means: medias, condStaDev: desviaciones estandar
  //devuelve -1.0 donde la desviacion es cero
  public static double[] cumulativeProbabilities(double b, double[] means, double[] condStaDev) {
    int length = condStaDev.length;
    double[] pc = new double[length];
    double z;

    for (int i=0; i<pc.length; i++)
      if(condStaDev[i] == 0)
        pc[i] = -1.0;
      else {
        z = (b-means[i])/condStaDev[i];

        // Beyond |z| of 3.98 the result is clamped to exactly 0 or 1 instead of looking it up.
        if (z < -3.98)
          pc[i] = 0.0;
        else if (z > 3.98)
          pc[i] = 1.0;
        else
          pc[i] = Navigator.normalTable.interpolate(z);
      } //end else

    return pc;
  } //end cumulativeProbabilities

} //end class FinanceMath
