package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Presenta el historial de abonos de un prestamo utilizando un grafico de barras verticales.
 */
public final class PaymentTableCanvas extends ChartCanvas {
    /**
     * One label per column of a row; rows[0].length must not exceed five.
     */
    private static final String[] columnLabels = {"Per:", "Sal:", "Pag:", "Int:", "Amz:"};
    public int splitIndex;
    public int tableTop;
    public int rowHeight;
    public String[][] rows;
    public String rateLabel;
    public Image icon;

    /**
     * One bar per period, grace and repayment together. Index 0 holds the loan amount drawn as a
     * negative bar, and later indexes up to splitIndex stay at the ChartCanvas default.
     */
    public PaymentTableCanvas(String[][] rows,
            double presentValue,
            double payment,
            double rate,
            int periods,
            int gracePeriods) {
        super(periods + gracePeriods, 0);

        this.rows = rows;

        rateLabel = Navigator.formatNumber(rate * 100, 2) + "%";

        splitIndex = gracePeriods;

        rowHeight = FONT.getHeight();

        // Chart height is what remains after five table rows, the rate line and fixed padding.
        double columnHeight = getHeight() - 5 * rowHeight - 10 - 14 - FONT.getHeight();

        tableTop = (int) (columnHeight + 6 + FONT.getHeight());

        // The payment and the loan amount share one scale so both fit in the chart. For example,
        // 200 pixels over 100 + 400 gives 0.4 per unit.
        double pixelsPerUnit = columnHeight / (payment + presentValue);

        values[0] = (int) (payment * pixelsPerUnit);

        // The baseline drops by the payment bar height so that bar grows upward above it.
        baseline = 4 + FONT.getHeight() + values[0];

        for (int i = splitIndex + 1; i < values.length; i++) {
            values[i] = values[0];
        }

        // Index 0 is overwritten last because the loop above copies its payment height first.
        values[0] = -(int) (presentValue * pixelsPerUnit);

        loadIcon();
    }

    public final void paint(Graphics g) {
        g.setFont(FONT);

        g.setColor(0xFFFFFF); // blanco
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0); // negro

        // Tasa aplicada por periodo
        g.drawString(rateLabel, 2, 2, Graphics.LEFT | Graphics.TOP);

        drawBars(g);
        drawAxis(g);
        drawSelection(g);
        drawRows(g);
        drawIcon(g);
    }

    public final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    public final void keyPressed(int keyCode) {
        // Codigos de tecla del dispositivo: -7 tecla de accion, -4 derecha, -3 izquierda
        switch (keyCode) {
            case -7:
                // The form is filled from the table: the balance of the first row and the payment
                // of the last row. The trailing "%" is stripped from the rate.
                Navigator.instance.showUniformPaymentForm(
                        "" + (count - splitIndex),
                        "" + splitIndex,
                        rows[0][1],
                        rateLabel.substring(0, rateLabel.length() - 1),
                        rows[rows.length - 1][2]);
                break;
            case -4:
                // selectedIndex may reach count, so rows must hold count + 1 entries for drawRows
                // to index it.
                if (selectedIndex < count) {
                    selectedIndex++;
                }
                break;
            case -3:
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                break;
        }
        repaint();
    }

    private void drawRows(Graphics g) {
        int y = this.tableTop;
        int valueX = getWidth() - leftMargin - 1;
        for (int j = 0; j < rows[0].length; j++) {
            g.drawString(columnLabels[j], leftMargin, y, Graphics.LEFT | Graphics.TOP);
            g.drawString(rows[selectedIndex][j], valueX, y, Graphics.RIGHT | Graphics.TOP);
            y += rowHeight;
        }
    }

    private void loadIcon() {
        try {
            Image image;
            image = Image.createImage("/res/iconos.png");

            // Crops the right third of the sheet as the icon. If loading fails, icon stays null.
            icon = Image.createImage(image, 2 * image.getWidth() / 3, 0, image.getWidth() / 3, image.getHeight(), Sprite.TRANS_NONE);
        } catch (IOException e) {
        }
    }

    private void drawIcon(Graphics g) {
        g.drawImage(icon, getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
