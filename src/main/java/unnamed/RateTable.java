package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * variable payment table class
 * 
 */
public final class RateTable extends ChartCanvas {

  /**
   * table row labels
   */
  private final static String[] labels = { "Per:", "Sal:", "Pag:", "Int:",
    "Amz:" };

  /**
   * number of grace periods
   */
  public int gracePeriods;

  /**
   * table top y
   */
  public int tableTop;

  /**
   * row height
   */
  public int lineHeight;

  /**
   * 0: increasing, 1: decreasing
   */
  public int order;

  /**
   * 0: arithmetic, 1: geometric
   */
  public int progressionType;

  /**
   * gradient
   */
  public double g;

  /**
   * rows to display
   */
  public String[][] rows;

  /**
   * the percent in the label
   */
  public String percentText;

  /**
   * variable payment table constructor
   */
  public RateTable(String[][] outputData, double initialValue, double interest, double g,
      int periods, int gracePeriods, int progressionType, int order) {
    // The count passed up is all the bars: payment periods plus grace periods.
    super(periods + gracePeriods, 0);
    this.order = order;
    this.progressionType = progressionType;
    this.g = g;

    rows = outputData;
    this.gracePeriods = gracePeriods;

    // Format percent
    percentText = Navigator.formatNumber(interest * 100, 2) + "%";

    // Calculate line height
    lineHeight = ChartCanvas.FONT.getHeight();

    // Calculate y values
    double chartHeight = getHeight() - (5 * lineHeight)
        - 10 - 14 - ChartCanvas.FONT.getHeight();
    tableTop = (int) (chartHeight + 6.0 + ChartCanvas.FONT.getHeight());
    // The chart height is split over the opening amount plus the largest payment. An increasing
    // series takes the last row, and a decreasing one the row just after the grace periods.
    double scale = chartHeight / (initialValue + (order == 0 ? Double
        .parseDouble(rows[rows.length - 1][2]) : Double
        .parseDouble(rows[gracePeriods + 1][2])));

    if (this.order == 0) {
      values[0] = (int) (Double.parseDouble(outputData[rows.length - 1][2]) * scale);
    } else {
      values[0] = (int) (Double.parseDouble(outputData[gracePeriods + 1][2]) * scale);
    }

    // The baseline sits one text line plus the reference bar's height below the top, so the
    // tallest positive bar fits above it.
    baseline = 4 + ChartCanvas.FONT.getHeight() + values[0];

    // Bars for the grace rows, up to gracePeriods, are left as they were and are not computed
    // from rows.
    for (int i = gracePeriods + 1; i < values.length; i++) {
      values[i] = (int) (scale * Double.parseDouble(outputData[i][2]));
    }

    // The first bar is overwritten last, so index 0 is not kept as the reference height used for
    // the baseline. It is drawn as a negative bar for the opening amount.
    values[0] = -(int) (initialValue * scale);

    loadIcon();
  }

  /**
   * paint
   */
  public final void paint(Graphics g) {
    g.setFont(ChartCanvas.FONT);
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(0);
    g.drawString(percentText, 2, 2, Graphics.TOP
        | Graphics.LEFT);

    drawBars(g);
    drawAxis(g);
    drawSelection(g);
    drawRows(g);
    drawIcon(g);
  }

  /**
   * Handle keyRepeated
   */
  public final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * keyPressed
   */
  public final void keyPressed(int keyCode) {
    switch (keyCode) {
    case -3:
      if (selectedIndex > 0) {
        selectedIndex--;
      }
      break;
    case -4:
      // Allows selectedIndex to reach count itself, so rows must have count + 1 entries.
      if (selectedIndex < count) {
        selectedIndex++;
      }
      break;
    case -7:
      Navigator.instance.showVariablePaymentForm("" + (count - gracePeriods),
          "" + gracePeriods,
          rows[0][1], percentText.substring(0, percentText.length() - 1),
          rows[1 + gracePeriods][2], "" + g, progressionType, order);
      break;
    default:
      break;
    }

    repaint();
  }

  /**
   * Draw labeled table data
   * 
   * @param g
   */
  private void drawRows(Graphics g) {
    int startRow = tableTop;
    int dataAnchor = getWidth() - leftMargin - 1;

    // labels has five entries, so each row may hold at most five columns.
    for (int i = 0; i < rows[0].length; i++) {
      g.drawString(labels[i], leftMargin, startRow, Graphics.TOP | Graphics.LEFT);
      g.drawString(rows[selectedIndex][i], dataAnchor, startRow, Graphics.TOP
          | Graphics.RIGHT);
      startRow += lineHeight;
    }
  }

  public Image icon;

  private void loadIcon() {
    try {
      Image allIcons = Image.createImage("/res/iconos.png");

      // Load right part
      icon = Image.createImage(allIcons, (2 * allIcons.getWidth()) / 3, 0, allIcons
          .getWidth() / 3, allIcons.getHeight(), Sprite.TRANS_NONE);
    } catch (IOException e) {}
  }

  private void drawIcon(Graphics g) {
    g.drawImage(icon, getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }
}
