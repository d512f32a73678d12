package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Cash-flow bar chart: amounts holds the amount of each period, values (from ChartCanvas) holds
 * their scaled pixel heights, and both are indexed 0..count.
 */
public final class CashFlowCanvas extends ChartCanvas {
  public double rate;
  public double[] amounts; // valores reales
  public double result; //resultado de TIR o valor residual

  public long maxValue; //valor mas grande
  public long minValue; //valor mas chico

  public double scale;

  public String label; //label del titulo

  public Image iconLeft, iconCenter, iconRight; //iconos de las teclas

  public boolean hasRate; //tiene la tasa como parametro

  //crea el grafico con un arreglo vacio, con la tasa recibida
  public CashFlowCanvas(int m, int of, double r) {
    super(m,of);
    // A rate of exactly -1.0 means no rate was given, so the chart solves for the internal rate
    // instead of the residual value.
    rate = r; //=-1.0 pide la tasa
    scale = 1.0;
    maxValue = 0;
    minValue = 0;
    baseline = getHeight()/2;
    // count+1 slots because periods run from 0 to count inclusive.
    amounts = new double[count+1];
    hasRate = rate!=-1.0;

    if(hasRate) {
      label = Navigator.formatNumber(rate*100.0,2) + "%";
    } else {
      label = "? %";
    }

    loadIcons();
  } //end constructor


  //ingresa un nuevo valor para la barra seleccionada
  //como parametro recibe la cantidad
  public final void setValue(double v) {
    // Scale and layout must be recomputed in this order, since computeLayout reads maxValue,
    // minValue and scale from computeScale.
    amounts[selectedIndex] = v;

    computeScale();
    computeLayout();

    repaint();
  } //end setValue

  //trata a las teclas como si hubieran sido presionadas
  //para controlar los repeats
  public final void keyRepeated(int keyCode) {
    this.keyPressed(keyCode);
  } //end keyRepeated

  //captura eventos de teclado
  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      case -7: //softkey derecho back
        // Drops the last character of the title label, such as "%", so "? %" becomes "? " and is
        // then sent as "0".
        label = label.substring(0,label.length()-1);
        if(label.equals("? ")) { label="0"; }
        Navigator.instance.showSinglePaymentForm(label,count+"",offset+"");
        break;
      case -6: //sofkey izquierdo
        this.calculate();
        break;
      case -5: //softkey central
        // When a rate is set, the offset period is the unknown, so its value cannot be opened for
        // editing; the same rule hides the center icon in paintIcons.
        if(this.offset!=selectedIndex||!hasRate) {
          Navigator.instance.showValueForm(amounts[selectedIndex],3);
        }
        break;
      case -4:
        if (selectedIndex < count) { ++selectedIndex; }
        break;
      case -3:
        if (selectedIndex > 0) { --selectedIndex; }
        break;
      default:
        break;
    } //end switch
    repaint();
  } //end keyPressed

  //genera las imagenes
  public final void paint(Graphics graphics) {
    graphics.setFont(FONT);
    graphics.setColor(255,255,255);
    graphics.fillRect(0,0,getWidth(),getHeight());

    graphics.setColor(0x000000); // letra negra
    graphics.drawString(label,getWidth()-2,2,Graphics.TOP|Graphics.RIGHT);

    this.drawAxis(graphics);
    this.drawBars(graphics);
    super.drawSelection(graphics);
    this.paintIcons(graphics);
  } //end paint

  //genera las barras
  public final void drawBars(Graphics graphics) {
    super.drawBars(graphics);

    //dibuja todos los valores
    graphics.setColor(0xFF0000); //rojo
    for(int i=0;i<=count;i++) //desde i=0,hasta i<=count
      if(i!=selectedIndex)
        paintValue(i, graphics);

    //pinta un fondo amarillo al numero seleccionado
    graphics.setColor(0xFFFFCC); //amarillo
    // A zero amount has no label drawn, so it also gets no highlight box.
    if(amounts[selectedIndex] != 0.0) {
      int height = FONT.getBaselinePosition();
      int width = FONT.stringWidth(amounts[selectedIndex]+"")+4; //+4 de margen
      int left = leftMargin+selectedIndex*spacing-width/2;

      if(values[selectedIndex]<0) {
        // Negative bars grow below the axis, so the box sits under the bar end; positive boxes sit
        // above it, lifted by the font baseline.
        graphics.fillRect(left,baseline+4-values[selectedIndex],width,FONT.getHeight());
      } else {
        graphics.fillRect(left,baseline-3-height-values[selectedIndex],width,FONT.getHeight());
      }
    }

    //dibuja el valor seleccionado
    graphics.setColor(0x990000); //rojo oscuro
    paintValue(selectedIndex, graphics);
  } //end drawBars

  //Eje central
  public final void drawAxis(Graphics graphics) {
    if(hasRate) { //linea que marca el periodo inicial
      graphics.setColor(0,255,0); //verde
      graphics.setStrokeStyle(Graphics.DOTTED);
      int x = leftMargin+spacing*offset;

      // The 14 pixels kept at the bottom match the height reserved for the key icons in
      // computeScale.
      graphics.drawLine(x,4+FONT.getHeight(),x,getHeight()-4-14);
    }

    super.drawAxis(graphics);
  } //end drawAxis

  //pinta los iconos en la parte inferior de la pantalla
  private void paintIcons(Graphics graphics) {
    graphics.drawImage(iconLeft,2,getHeight()-2,Graphics.BOTTOM|Graphics.LEFT);
    if(offset!=selectedIndex||!hasRate) {
      graphics.drawImage(iconCenter,getWidth()/2,getHeight()-2,Graphics.BOTTOM|Graphics.HCENTER);
    }
    graphics.drawImage(iconRight,getWidth()-2,getHeight()-2,Graphics.BOTTOM|Graphics.RIGHT);
  } //end paintIcons

  //dibuja el valor numerico
  private void paintValue(int index, Graphics graphics) {
    int pos = values[index];
    if(amounts[index] != 0.0) {
      int x = leftMargin+index*spacing;

      // The text sits 4 pixels below a negative bar end and 3 above a positive one, matching the
      // highlight box in drawBars.
      if(pos < 0) { //valores negativos debajo el eje
        graphics.drawString(amounts[index]+"",x,baseline+4-pos,Graphics.TOP|Graphics.HCENTER);
      } else { //valores positivos arriba del eje
        graphics.drawString(amounts[index]+"",x,baseline-3-pos,Graphics.BASELINE|Graphics.HCENTER);
      }
    }
  } //end paintValue

  //calcula los limites de los intervalos y el margen izquierdo
  private void computeScale() {
    long aux; //valor truncado a entero long
    int a,b; //mitad del ancho del primer y del ultimo valor

    maxValue = 0;
    minValue = 0;
    for(int index=0; index < amounts.length; ++index) {
      // Amounts are truncated to long, so an amount below 1 in size counts as zero for the range.
      aux = (long) amounts[index];
      if(aux > maxValue)
        maxValue = aux;
      else if(aux < minValue)
        minValue = aux;
    } //end for

    // mod is the full span from the lowest to the highest value; for example max 300 and min -100
    // give 400.
    double mod = Math.abs(maxValue) + Math.abs(minValue);
    // With a positive maximum, room for three font lines is reserved; with only negatives, two. If
    // every value is zero, scale keeps its last value.
    if(maxValue != 0)
      scale = (getHeight()-8-3*FONT.getHeight()-14)/mod;
    else if (mod != 0.0)
      scale = (getHeight()-8-2*FONT.getHeight()-14)/mod;

    a=b=0;
    if(amounts[0] != 0.0)
      a = FONT.stringWidth(amounts[0]+"")/2;
    if(amounts[amounts.length-1] != 0.0)
      b = FONT.stringWidth(amounts[amounts.length-1]+"")/2;

    this.updateScale();
    // Half the width of the first and last labels is taken from the usable width, so those labels
    // are not clipped at the screen edges.
    if(a+b != 0) {
      spacing = (getWidth()-2*leftMargin-a-b)/count;
      // leftMargin grows on each call, so it depends on updateScale resetting it first.
      leftMargin += a;
    }
  } //end computeScale

  //calcula el layout
  private void computeLayout() {
    if(minValue == 0 && maxValue == 0)
      baseline = (getHeight()-14+FONT.getHeight())/2;
    else if(maxValue == 0)
      baseline = FONT.getHeight()+4;
    else
      baseline = (int)(maxValue*scale+2*FONT.getHeight()+4);

    for(int index=0; index<amounts.length; ++index)
      values[index] = (int)(scale*amounts[index]);
  } //end computeLayout

  //carga las imagenes para las teclas
  private void loadIcons() {
    try {
      Image icono = Image.createImage("/res/iconos.png");
      // The icon strip is cut into three equal horizontal thirds: left, center and right.
      iconLeft = Image.createImage(icono,0,0,icono.getWidth()/3,icono.getHeight(),Sprite.TRANS_NONE);
      iconCenter = Image.createImage(icono,icono.getWidth()/3,0,icono.getWidth()/3,icono.getHeight(),Sprite.TRANS_NONE);
      iconRight = Image.createImage(icono,2*icono.getWidth()/3,0,icono.getWidth()/3,icono.getHeight(),Sprite.TRANS_NONE);
    } catch (IOException e) { }
  } //end loadIcons

  //calcula el valor residual o tasa interna de retorno
  private void calculate() {
    if(hasRate) { //VR
      // The unknown period is cleared before the sum, so a value typed there earlier does not
      // count.
      amounts[offset] = 0.0;
      result = FinanceMath.residualValue(amounts, offset, rate);
      selectedIndex = offset;
      String r = Navigator.formatNumber(result,2);
      // The result is rounded to 2 decimals before it is stored, so the bar and the alert show the
      // same figure.
      this.setValue(Double.parseDouble(r));
      Navigator.instance.showAlert("Respuesta","El valor es $"+r,AlertType.INFO,this);
    } else { //TIR
      result = Navigator.annuities.internalRateOfReturn(amounts);
      this.label = Navigator.formatNumber(result*100.0,2) + "%";
      Navigator.instance.showAlert("Respuesta","El interes es "+label,AlertType.INFO,this);
    }
  }

} //end CashFlowCanvas
