/*
 * Draws a full-screen bar chart for a grid of cash-flow values, shows one row of bars at a time,
 * and lets the keypad move a selection, edit cells and start a risk calculation. Each row keeps
 * its own scale, origin, axis height, column width and bar heights, and computeScale then
 * computeBars rebuild them whenever a cell of the selected row changes. The last column of each
 * row holds an interest rate rather than a bar, and the extra last row starts at zero and cannot
 * be edited through the value form. After calculate fills deValues and pResults, the selection can
 * move one step past the last row onto a projection row. That row's P value feeds the cumulative
 * probabilities shown at the top of the screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Chart class
 * 
 */
public final class RateChart extends Canvas {

  /**
   * Row indicator X margin
   */
  public int margin;

  /**
   * Row indicator width
   */
  public int barWidth;

  /**
   * Label and value X margins
   */
  public int padding;

  /**
   * Value bars
   */
  public int[][] barPixels;

  /**
   * Y axis X positions
   */
  public int[] originX;

  /**
   * X axis Y positions
   */
  public int[] baseY;

  /**
   * X axis divisions
   */
  public int[] columnWidths;

  /**
   * Row indicator height
   */
  public int rowHeight;

  /**
   * Y axis max value
   */
  public long maxValue;

  /**
   * Y axis min value
   */
  public long minValue;

  /**
   * Chart values
   */
  public double[][] values;

  /**
   * Value scales
   */
  public double[] scales;

  /**
   * Selected value coordinates
   */
  public int selectedRow;
  /**
   * selectedRow runs from 0 to values.length; the value values.length stands for the projection
   * row, which has no entry in values and is drawn with the last row's bars.
   */
  public int selectedColumn;

  /**
   * P values
   */
  public double pValue;

  /**
   * Projection values
   */
  public double[] pResults;

  /**
   * DE values
   */
  public double[] deValues;

  /**
   * Initial value
   */
  public double initialValue;

  /**
   * TIO rate
   */
  public double rate;

  /**
   * Strings for title and percent display
   */
  public String titleText;
  /**
   * Shows the interest rate of the selected row and is refreshed when the row changes or its rate
   * is set.
   */
  public String percentLabel;

  /**
   * Constructor
   */
  public RateChart(double principal, double rate, int rowCount, int columnCount) {
    // Set before getHeight and getWidth are read below, so the layout is sized to the full-screen
    // canvas.
    this.setFullScreenMode(true);

    selectedRow = 0;
    selectedColumn = 0;
    initialValue = principal;
    padding = 10;
    margin = 6;
    maxValue = 0;
    minValue = 0;
    barWidth = 11;
    this.rate = rate;

    /**
     * Y axis rows height
     */
    int chartHeight = getHeight() - margin;
    // Room is taken off for the 2-pixel gaps between row blocks and the 14-pixel soft key strip;
    // height 320 with 3 rows gives 320 - 6 - 10 - 14 = 290, so each of the 4 blocks is 72 pixels
    // high.
    chartHeight -= (2 + rowCount) * 2;
    chartHeight -= 14;
    rowHeight = chartHeight / (rowCount + 1);

    // One row more than rowCount, for the last row that calculate works on; barPixels has one slot
    // per bar column, while values also carries the rate column.
    barPixels = new int[rowCount + 1][columnCount + 1];

    // Extra column for the interest rate
    values = new double[rowCount + 1][columnCount + 2];
    scales = new double[rowCount + 1];
    baseY = new int[rowCount + 1];
    originX = new int[rowCount + 1];
    columnWidths = new int[rowCount + 1];

    pValue = 0.0;

    percentLabel = "0.0 %";
    titleText = "TIO: " + Navigator.formatPercent(this.rate) + " %";

    // initRows runs last because it goes through addValue, which needs the arrays and
    // selectedColumn set above; each ordinary row starts with -principal in column 0 and the last
    // row with 0.
    loadIcons();
    initRows();
  }

  /**
   * Add value on selected row and column
   */
  public final void addValue(double value) {
    // selectedRow equal to values.length means the projection row, where the value is the P input
    // rather than a cell.
    if (selectedRow == values.length) { // Projection row
      pValue = value;
      pResults = FinanceMath.cumulativeProbabilities(pValue, values[values.length - 1],
          deValues);
    } else if (selectedColumn == values[0].length - 1) { // Interest rate
      // The rate is entered as a percent and stored as a fraction, so 12 becomes 0.12; values
      // outside the open range 0 to 1, such as 0 or 150, are ignored and the label stays as it
      // was.
      value /= 100;
      if (value > 0 && value < 1) {
        values[selectedRow][selectedColumn] = value;
        percentLabel = Navigator.formatPercent(value) + " %";
      }
    } else {
      // Only the selected row is rescaled, since scale, origin and bar heights are kept per row.
      values[selectedRow][selectedColumn] = value;
      computeScale();
      computeBars();
    }
    repaint();
  }

  /**
   * Handle keyRepeated
   */
  public final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * Handle key pressed
   */
  public final void keyPressed(int keyCode) {
    int maxRows;

    // Code -1 and -2 move the row, -3 and -4 the column, -5 opens the value form for the selected
    // cell, -6 runs calculate and -7 opens the risk form.
    switch (keyCode) {
    case -1:
      if (selectedRow > 0) {
        selectedRow--;
        percentLabel = Navigator.formatPercent(values[selectedRow][values[selectedRow].length - 1])
            + " %";
      }
      break;
    case -2:
      maxRows = values.length - 1;
      // The projection row can only be reached once pResults exists, that is after calculate or a
      // P edit.
      if (pResults != null) {
        maxRows++; // Projection row present
      }

      if (selectedRow < maxRows) {
        selectedRow++;

        // The last and projection rows show no rate label, so percentLabel keeps its old text
        // there.
        if (selectedRow < values.length - 1) {
          percentLabel = Navigator.formatPercent(values[selectedRow][values[selectedRow].length - 1])
              + " %";
        }

        // The last row has no rate cell, so a selection on the rate column moves back to the last
        // bar column.
        if (selectedRow == values.length - 1
            && selectedColumn == values[0].length - 1) {
          selectedColumn = values[0].length - 2;
        }
      }
      break;
    case -3:
      // On the projection row the column stays fixed, so the FNCE, DE and P figures, all read at
      // selectedColumn, keep matching it.
      if (selectedColumn > 0 && selectedRow != values.length) { // not on
        // the projection
        // row
        selectedColumn--;
      }
      break;
    case -4:
      if (selectedColumn < values[0].length - 1 && selectedRow != values.length) { // not on
        // the projection
        // row
        selectedColumn++;

        // The rate column is off limits on the last row, so the step is undone at once.
        if (selectedRow >= values.length - 1
            && selectedColumn == values[0].length - 1) {
          selectedColumn--;
        }
      }
      break;
    case -5:
      // Column 0 and the last row's cells are not editable here; drawButtons shows the middle icon
      // by the same rule.
      if (pResults != null && selectedRow == values.length) { // Projection row
        Navigator.instance.
        showValueForm(pValue, 7);
      } else if (selectedRow != values.length - 1
          && selectedColumn != 0) {
        Navigator.instance.
        showValueForm(values[selectedRow][selectedColumn], 7);
      }
      break;
    case -6:
      calculate();
      break;
    case -7:
      // Hands back the principal, the rate as a percent, and the constructor's rowCount and
      // columnCount.
      Navigator.instance.showRiskForm("" + initialValue,
          "" + rate * 100,
          "" + (values.length - 1), "" + (values[0].length - 2));
      break;
    default:
      break;
    }

    repaint();
  }

  /**
   * paint
   */
  public final void paint(Graphics g) {
    g.setFont(ChartCanvas.FONT);
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(0);

    g.drawString(titleText, margin + barWidth + padding, 2, Graphics.TOP | Graphics.LEFT);
    // Ordinary rows show the rate label; on the last and projection rows the three result lines
    // replace it once calculate has run.
    if (selectedRow < values.length - 1) { // not last row
      g.drawString(percentLabel, getWidth() - 4, 2, Graphics.TOP | Graphics.RIGHT);
    } else if (deValues != null) {
      // Draw P calcs in last row
      int offset = getHeight() - 4 - (3 * ChartCanvas.FONT.getHeight()) - 14;
      // The three lines end 4 pixels above the 14-pixel soft key strip, and each reads its figure
      // at selectedColumn.
      g.drawString("FNCE:", margin + barWidth + padding, offset,
          Graphics.TOP | Graphics.LEFT);
      g.drawString("$ " + values[values.length - 1][selectedColumn], getWidth()
          - padding, offset, Graphics.TOP | Graphics.RIGHT);
      offset += ChartCanvas.FONT.getHeight();
      g.drawString("DE:", margin + barWidth + padding, offset,
          Graphics.TOP | Graphics.LEFT);
      g.drawString("$ " + deValues[selectedColumn], getWidth() - padding, offset,
          Graphics.TOP | Graphics.RIGHT);
      offset += ChartCanvas.FONT.getHeight();
      g.drawString("P(" + pValue + ")", margin + barWidth + padding, offset, Graphics.TOP
          | Graphics.LEFT);
      g.drawString(Navigator.formatPercent(pResults[selectedColumn]) + "%", getWidth() - padding, offset, Graphics.TOP
          | Graphics.RIGHT);
    }

    drawAxis(g);
    drawBars(g);
    drawCursor(g);
    drawButtons(g);
  }

  /**
   * Draw value bars
   * 
   * @param g
   *          Graphics context
   */
  private void drawBars(Graphics g) {
    // The projection row has no bars of its own, so the last row's bars are shown for it.
    int row = selectedRow;
    if (row == values.length) { // Selected row is equal to bar length when on projection
      row--;
    }

    g.setColor(0, 0, 255);
    // col stops at length - 2, covering every bar column and skipping the rate column.
    for (int col = 0; col <= values[row].length - 2; col++) {
      int height = barPixels[row][col];

      if (height != 0) {
        int x = originX[row] + (col * columnWidths[row]);

        // A height of -166 fills 168 pixels starting at baseY + 1, while a positive height h fills
        // h + 1 pixels ending just above baseY.
        if (height < 0) {
          g.fillRect(x - 1, baseY[row] + 1, 3, 2 - height);
        } else {
          g.fillRect(x - 1, baseY[row] - height - 1, 3, height + 1);
        }
      }
    }

    g.setColor(255, 0, 0);
    for (int col = 0; col <= values[row].length - 2; col++) {
      int height = barPixels[row][col];

      // Zero values get no label.
      if (values[row][col] != 0) {
        int x = originX[row] + (col * columnWidths[row]);

        if (height < 0) {
          g.drawString("" + values[row][col], x,
              baseY[row] + 4 - height, Graphics.TOP | Graphics.HCENTER);
        } else {
          g.drawString("" + values[row][col], x,
              baseY[row] - 3 - height, Graphics.BASELINE | Graphics.HCENTER);
        }
      }
    }

    // Label for selected value.
    g.setColor(255, 0, 0);
    for (int col = 0; col <= values[row].length - 2; col++) {
      if (col != selectedColumn) {
        drawLabel(col, row, g);
      }
    }
    // The selected label is drawn last, over a pale box the size of its text, so it stands out;
    // nothing is highlighted while the rate column is selected.
    if (selectedColumn != values[0].length - 1) {
      g.setColor(0xFFFFCC);
      if (values[row][selectedColumn] != 0) {
        int baseline = ChartCanvas.FONT.getBaselinePosition();
        int labelWidth = ChartCanvas.FONT.stringWidth("" + values[row][selectedColumn]) + 4;
        int x = originX[row] + ((selectedColumn) * columnWidths[row])
            - (labelWidth / 2);

        // The box follows the same above-or-below placement that drawLabel uses for the text.
        if (barPixels[row][selectedColumn] < 0) { // BELOW
          g.fillRect(x, baseY[row] + 4 - barPixels[row][selectedColumn],
              labelWidth, ChartCanvas.FONT.getHeight());
        } else {
          g.fillRect(x, baseY[row] - 3
              - baseline - barPixels[row][selectedColumn], labelWidth,
              ChartCanvas.FONT.getHeight());
        }
      }

      g.setColor(0x990000);
      drawLabel(selectedColumn, row, g);
    }
  }

  /**
   * Draw axis label
   * 
   * @param col
   *          Column number
   * @param row
   *          Row number
   * @param g
   *          Graphics context
   */
  private void drawLabel(int col, int row, Graphics g) {
    int height = barPixels[row][col];

    if (values[row][col] != 0) {
      int x = originX[row] + (col * columnWidths[row]);

      // Labels of negative bars hang 4 pixels under the bar end; others sit with their baseline 3
      // pixels above the bar top.
      if (height < 0) {
        g.drawString("" + values[row][col], x,
            baseY[row] + 4 - height, Graphics.TOP | Graphics.HCENTER);
      } else {
        g.drawString("" + values[row][col], x,
            baseY[row] - 3 - height, Graphics.BASELINE | Graphics.HCENTER);
      }
    }
  }

  /**
   * draw axis
   * 
   * @param g
   *          Graphics context
   */
  private void drawAxis(Graphics g) {
    int row = selectedRow;
    if (row == values.length) { // Projection
      row--;
    }

    g.setStrokeStyle(Graphics.SOLID);
    g.setColor(0);

    // draw x axis
    g.drawLine(originX[row], baseY[row], originX[row]
        + ((values[row].length - 2) * columnWidths[row]), baseY[row]);

    // label x values
    int yMax = baseY[row] - 2;
    int yMin = baseY[row] + 2;
    // Ticks reach 2 pixels on each side of the axis, with the column index written below.
    for (int col = 0; col <= values[row].length - 2; col++) {
      int x = originX[row] + (col * columnWidths[row]);

      g.drawLine(x, yMax, x, yMin);
      g.drawString("" + col, x, yMin,
          Graphics.TOP | Graphics.HCENTER);
    }

    int y = margin;
    g.setColor(0x0099FF);
    // One blue block per ordinary row, stacked rowHeight + 2 apart; the last row's block follows
    // in yellow.
    for (int i = 0; i < values.length - 1; i++) {
      g.fillRect(margin, y, barWidth, rowHeight);
      y += rowHeight + 2;
    }

    g.setColor(0xFFCC00);
    g.fillRect(margin, y, barWidth, rowHeight);
  }

  /**
   * Draw the selection cursor
   * 
   * @param g
   *          Graphics context
   */
  private void drawCursor(Graphics g) {
    int y;

    // On the projection row the box frames the P line drawn by paint, and the row marker goes on
    // the last row's block.
    if (selectedRow == values.length) {
      // Cursor was moved over the FNCE row
      int width = getWidth() - margin - barWidth - (2 * padding);
      int labelHeight = ChartCanvas.FONT.getHeight();
      g.setColor(255, 0, 0);
      g.drawRect(margin + barWidth + padding - 2, getHeight() - 4 - 14
          - labelHeight - 1, width + 2, labelHeight + 2);
      g.setColor(0xCC0000);
      g
      .drawRect(margin + barWidth + padding - 3, getHeight() - 4 - 14
          - labelHeight - 2, width + 4, labelHeight + 4);

      y = margin + ((selectedRow - 1) * (rowHeight + 2));
    } else {
      // For a bar column the box wraps the bar, using the same up-or-down rule as drawBars; for
      // the rate column it wraps percentLabel at the top right, except on the last row, which
      // shows no rate.
      if (selectedColumn != values[selectedRow].length - 1) {
        // Bar cursor
        int height = barPixels[selectedRow][selectedColumn];

        if (height < 0) { // Mark under the axis
          g.setColor(0xFF0000);
          g.drawRect(originX[selectedRow] + (selectedColumn * columnWidths[selectedRow]) - 1,
              baseY[selectedRow] - 1, 2, 2 - height);

          g.setColor(0xCC0000);
          g.drawRect(originX[selectedRow] + (selectedColumn * columnWidths[selectedRow]) - 2,
              baseY[selectedRow] - 2, 4, 4 - height);
        } else {
          g.setColor(0xFF0000);
          g.drawRect(originX[selectedRow] + (selectedColumn * columnWidths[selectedRow]) - 1,
              baseY[selectedRow] - height - 1, 2, height + 2);

          g.setColor(0xCC0000);
          g.drawRect(originX[selectedRow] + (selectedColumn * columnWidths[selectedRow]) - 2,
              baseY[selectedRow] - height - 2, 4, height + 4);
        }
      } else if (selectedRow != values.length - 1) {
        // Interest rate label
        int width = ChartCanvas.FONT.stringWidth(percentLabel);
        int height = ChartCanvas.FONT.getHeight();

        g.setColor(0xFF0000);
        g.drawRect(getWidth() - 8
            - width + 2, 3, width
            - 2 + 4, height - 3);

        g.setColor(0xCC0000);
        g.drawRect(getWidth() - 8
            - width + 1, 2, width
            + 4,
            height - 1);
      }

      y = margin + (selectedRow * (rowHeight + 2));
    }

    // Draw selected row
    g.setColor(0);
    // Two nested rectangles mark the block of the selected row.
    g.drawRect(margin, y, barWidth - 1, rowHeight - 1);
    g.drawRect(margin + 1, y + 1, barWidth - 3, rowHeight - 3);
  }

  /**
   * Soft key icons
   */
  public Image leftIcon, middleIcon, rightIcon;

  /**
   * The sheet is cut into three equal-width slices; for a 90-pixel-wide sheet they start at x 0,
   * 30 and 60, each 30 wide, and on IOException no icon is assigned.
   */
  private void loadIcons() {
    try {
      Image allIcons = Image.createImage("/res/iconos.png");

      // Load left part
      leftIcon = Image.createImage(allIcons, 0, 0, allIcons.getWidth() / 3,
          allIcons.getHeight(), Sprite.TRANS_NONE);

      // Load middle part
      middleIcon = Image.createImage(allIcons, allIcons.getWidth() / 3, 0,
          allIcons.getWidth() / 3, allIcons.getHeight(), Sprite.TRANS_NONE);

      // Load right part
      rightIcon = Image.createImage(allIcons, (2 * allIcons.getWidth()) / 3, 0,
          allIcons.getWidth() / 3, allIcons.getHeight(), Sprite.TRANS_NONE);
    } catch (IOException e) {}
  }

  /**
   * Draw buttons
   * 
   * @param g
   *          Graphics context
   */
  private void drawButtons(Graphics g) {
    // Left soft key
    g.drawImage(leftIcon, 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);

    // Middle soft key
    if ((selectedColumn != 0 && selectedRow != values.length - 1)
        || (selectedColumn == 0 && selectedRow == values.length)) {
      // Matches the cells for which key code -5 opens the value form.
      g.drawImage(middleIcon, getWidth() / 2, getHeight() - 2, Graphics.BOTTOM
          | Graphics.HCENTER);
    }

    // Right soft key
    g.drawImage(rightIcon, getWidth() - 2, getHeight() - 2, Graphics.BOTTOM
        | Graphics.RIGHT);
  }

  /**
   * Calculate maxValue, minValue and scale
   */
  private void computeScale() {
    int offset = 0;
    int endOffset = 0;

    maxValue = 0;
    minValue = 0;

    // min and max start at 0, so the range always includes zero; values are truncated to long, so
    // 0.9 counts as 0.
    for (int col = 0; col < values[selectedRow].length - 1; col++) {
      long val = (long) values[selectedRow][col];
      if (val > maxValue) {
        maxValue = val;
      } else if (val < minValue) {
        minValue = val;
      }
    }

    // Example: height 320, font height 16, and a non-last row holding -1000, 200 and 500 give diff
    // 1500 and scale (320 - 8 - 48 - 14) / 1500 ≈ 0.167 pixels per unit.
    double diff = Math.abs(maxValue) + Math.abs(minValue);
    // The last row holds back three more font heights for the result lines paint draws there, and
    // one font height less is held back when no value is positive; with diff 0 the scale keeps its
    // old value.
    if (selectedRow >= values.length - 1) {
      if (maxValue != 0) {
        scales[selectedRow] = (getHeight() - 10
            - (6 * ChartCanvas.FONT.getHeight())
            - 14) / diff;
      } else if (diff != 0) {
        scales[selectedRow] = (getHeight() - 10
            - (5 * ChartCanvas.FONT.getHeight())
            - 14) / diff;
      }
    } else {
      if (maxValue != 0) {
        scales[selectedRow] = (getHeight() - 8
            - (3 * ChartCanvas.FONT.getHeight())
            - 14) / diff;
      } else if (diff != 0) {
        scales[selectedRow] = (getHeight() - 8
            - (2 * ChartCanvas.FONT.getHeight())
            - 14) / diff;
      }
    }

    // Half the widths of the first and last labels keep the edge labels inside the screen.
    if (values[selectedRow][0] != 0) {
      offset = ChartCanvas.FONT.stringWidth("" + values[selectedRow][0]) / 2;
    }

    if (values[selectedRow][values[selectedRow].length - 2] != 0) {
      endOffset = ChartCanvas.FONT.stringWidth("" + values[selectedRow][values[selectedRow].length - 2]) / 2;
    }

    // initRow resets origin and axis height before the shift; when both offsets are zero,
    // columnWidths keeps its last value.
    initRow(selectedRow);
    if ((offset + endOffset) != 0) {
      // Needs columnCount of at least one here and in initRows, since the width is divided by it.
      columnWidths[selectedRow] = (getWidth() - originX[selectedRow] - offset - endOffset - padding)
          / (values[selectedRow].length - 2);
      originX[selectedRow] = originX[selectedRow] + offset;
    }
  }

  /**
   * Calculate baseY and bars
   */
  private void computeBars() {
    // With every value zero the axis sits midway above the soft keys, and with none positive it
    // sits under the title. Otherwise the tallest bar's top lands 2 font heights + 4 pixels from
    // the top: in the example baseY = (int)(83.3 + 36) = 119, the -1000 bar is -166 pixels, and
    // its label ends at 305, just above the strip at 306.
    if (maxValue == 0 && minValue == 0) {
      baseY[selectedRow] = (getHeight() - 14 + ChartCanvas.FONT.getHeight()) / 2;
    } else if (maxValue == 0) {
      baseY[selectedRow] = ChartCanvas.FONT.getHeight() + 4;
    } else {
      baseY[selectedRow] = (int) ((maxValue * scales[selectedRow])
          + (2 * ChartCanvas.FONT.getHeight()) + 4.0);
    }

    for (int col = 0; col < values[selectedRow].length - 1; col++) {
      // Heights truncate toward zero, and negative heights mean bars below the axis.
      barPixels[selectedRow][col] = (int) (scales[selectedRow] * values[selectedRow][col]);
    }
  }

  /**
   * Compute results
   */
  private void calculate() {
    // Fills the results paint reads, then moves the selection to the last row, column 0, and
    // rebuilds that row's bars.
    deValues = Navigator.annuities.riskStatistics(values, rate);
    pResults = FinanceMath.cumulativeProbabilities(pValue, values[values.length - 1],
        deValues);
    selectedRow = values.length - 1;
    selectedColumn = 0;
    computeScale();
    computeBars();
  }

  /**
   * Init rows
   */
  private void initRows() {
    // Each row is selected in turn so addValue writes its column 0 and rebuilds its layout;
    // selectedColumn is 0 here, so no rate cell is touched.
    for (int i = 0; i < values.length; i++) {
      scales[i] = 0;
      columnWidths[i] = (getWidth() - margin - barWidth - (2 * padding)) / (values[0].length - 2);

      // Set initial row
      selectedRow = i;
      if (selectedRow == values.length - 1) { // Last row
        addValue(0);
      } else {
        addValue(-initialValue);
      }
    }
    // The chart opens on the first row.
    selectedRow = 0;
  }

  /**
   * Init row
   * 
   * @param row
   *          Row number
   */
  private void initRow(int row) {
    // Bars start just right of the row blocks, and the axis starts midway above the 14-pixel soft
    // key strip.
    originX[row] = margin + barWidth + padding;
    baseY[row] = (getHeight() - 14 + ChartCanvas.FONT.getHeight()) / 2;
  }
}
