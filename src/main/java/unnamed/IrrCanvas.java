/*
 * Shows a project's cash flows as an editable bar chart and reports their internal rate of return.
 * Index 0 holds the initial investment, kept negative, and indices 1 to count hold the later
 * flows. Keys move the selection or hand off to Navigator forms. Each setValue call stores a flow,
 * rebuilds range, scale and baseline from all flows, converts them to pixel heights in values and
 * repaints. Painting draws the axis, the inherited bars, red labels, the highlighted selection and
 * three bottom icons, in that order, so later layers cover earlier ones.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IrrCanvas extends ChartCanvas
{  
    public String label;
    public long minValue;
    public long maxValue;
    /**
     * Pixels per currency unit; it keeps its previous value when every flow is zero.
     */
    public double scale;
    /**
     * True when a non-zero target rate was given, which adds the NPV, ratio and verdict to the
     * result message.
     */
    public boolean hasTarget;
    public double targetRate;
    /**
     * Actual amounts, one per tick; values holds the same flows scaled to pixels.
     */
    public double cashFlows[];
    public Image centerIcon;
    public Image leftIcon;    
    public Image rightIcon;

    public IrrCanvas(double initialInv, double interest, int periods)
    {
        // offset 0 is passed to ChartCanvas. A baseline at mid-height is only a starting value
        // that updateLayout replaces.
        super(periods, 0);
        this.targetRate = interest;
        this.scale = 1d;
        this.maxValue = 0;
        this.minValue = 0;
        this.baseline = this.getHeight() / 2;
        this.cashFlows = new double[this.count + 1];
        // selectedIndex is still 0 here, so this stores the investment at index 0. setValue forces
        // the sign, so any non-zero initialInv is stored as a negative amount, whether given
        // positive or negative.
        this.setValue(-initialInv);
        this.hasTarget = interest != 0;
        if (hasTarget)
        {
            // keyPressed later strips the last character of this label to recover the bare number
            // for the project form.
            this.label = Navigator.formatNumber(this.targetRate * 100, 2) + "%";
        }
        else
        {
            this.label = "? %";
        }
        this.loadIcons();
    }
    
    public final void setValue(double value)
    {
        // At index 0 only the negative magnitude is stored, and a 0 leaves the old amount in
        // place. Other indices take the value as given, including zero or either sign.
        if (this.selectedIndex == 0)
        {
            if (value > 0)
            {
                cashFlows[0] = -value;
            }
            else if (value < 0)
            {
                cashFlows[0] = value;
            }
        }
        else
        {
            cashFlows[this.selectedIndex] = value;
        }
        // updateRange must run before updateLayout, which reads the maxValue, minValue and scale
        // it sets.
        this.updateRange();
        this.updateLayout();
        this.repaint();
    }

    public final void keyRepeated(int keyCode)
    {
        // Holding a key repeats the same action as a single press.
        keyPressed(keyCode);
    }
    
    public final void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -4:
                // The selection is kept within 0..count, the index range of cashFlows.
                if (this.selectedIndex < this.count) this.selectedIndex++;
            break;

            case -3:
                if (this.selectedIndex > 0) this.selectedIndex--;
            break;

            case -5:
                // Opens the value form preloaded with the selected flow; 6 is passed to Navigator
                // unchanged.
                Navigator.instance.showValueForm(this.cashFlows[this.selectedIndex], 6);
            break;

            case -6:
                this.showResult();
            break;

            case -7:
                // Removes the trailing "%", so "12.50%" becomes "12.50", while "? %" becomes "? "
                // and is then replaced by "0". This assigns the field itself, so the shortened
                // label remains in place afterwards.
                this.label = this.label.substring(0, this.label.length() - 1);

                if (this.label.equals("? ")) this.label = "0";
                
                // The stored negative investment is negated back to a positive figure for the
                // form.
                Navigator.instance.showProjectForm("" + -this.cashFlows[0], this.label, "" + this.count);                

            break;
        }
        this.repaint();        
    }
    
    public final void paint(Graphics g)
    {
        g.setFont(FONT);
        g.setColor(255,255,255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0x000000);
        g.drawString(this.label, this.getWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
        this.drawAxis(g);
        this.drawBars(g);
        this.drawSelection(g);
        this.drawIcons(g);
    }
    
    public final void drawBars(Graphics g)
    {
        super.drawBars(g);

        int value;
        
        g.setColor(255,0,0);
        
        for(int x=0; x<=this.count; x++)
        {
            value = this.values[x];
            
            // The selected flow is skipped here and drawn last, over a white box, so neighbouring
            // labels cannot cover it. Zero flows get no label.
            if ((cashFlows[x] != 0) && (x != this.selectedIndex))
            {    
                int posX = this.leftMargin + x * this.spacing;
                
                if (value < 0)
                {                    
                    // Labels go below negative bars, top-anchored four pixels under the bar end,
                    // and above positive bars, baseline-anchored three pixels over the bar top.
                    g.drawString("" + cashFlows[x], posX, this.baseline + 4 - value, Graphics.TOP | Graphics.HCENTER); 
                }
                else
                {
                    g.drawString("" + cashFlows[x], posX, this.baseline - 3 - value, Graphics.BASELINE | Graphics.HCENTER);                     
                }
            }
        }

        value = this.values[this.selectedIndex];
        
        if (cashFlows[this.selectedIndex] != 0)
        {
            int posX = this.leftMargin + this.selectedIndex * this.spacing;

            // The white box is as wide as the label text and one font height tall, placed where
            // the label is drawn next.
            g.setColor(255,255,255);
            
            int width = FONT.stringWidth("" + cashFlows[this.selectedIndex]);

            if (value < 0)
            {
                g.fillRect(posX - width/2, this.baseline + 4 - value, width, FONT.getHeight());
            }
            else
            {
                g.fillRect(posX - width/2, this.baseline - value - FONT.getHeight(), width, FONT.getHeight()); 
            }
            g.setColor(0,0,255);
            
            if (value < 0)
            {
                g.drawString("" + cashFlows[this.selectedIndex], posX, this.baseline + 4 - value, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                g.drawString("" + cashFlows[this.selectedIndex], posX, this.baseline - 3 - value, Graphics.BASELINE | Graphics.HCENTER);               
            }
        }
    }
    
    private void drawIcons(Graphics g)
    {
        g.drawImage(this.leftIcon, 2,this.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(this.centerIcon, this.getWidth()/ 2, this.getHeight()-2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(this.rightIcon, this.getWidth() - 2, this.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void updateRange()
    {
        long value;
        
        this.maxValue = 0;
        this.minValue = 0;
        
        for (int i = 0; i < this.cashFlows.length; i++)
        {
            // Amounts are truncated to long. Since both bounds start at 0, a value can only raise
            // maxValue or lower minValue, never both.
            value = (long) this.cashFlows[i];
            
            if (value > this.maxValue)
            {
                this.maxValue = value;
            }
            else if (value < minValue)
            {
                this.minValue = value;
            }
        }
        
        double delta = Math.abs(this.maxValue) + Math.abs(this.minValue);
        
        if (this.maxValue != 0)
        {
            // Reserves 8 + 14 pixels plus three font heights for labels when there are positive
            // flows, and two font heights when all flows are negative. Example: height 320, font
            // height 15, max 1000 and min -500 give delta 1500 and scale (320 - 8 - 45 - 14) /
            // 1500 ≈ 0.169.
            this.scale = (this.getHeight() - 8 - (3 * FONT.getHeight()) - 14) / delta;
        }
        else if (delta != 0)
        {
            this.scale = (this.getHeight() - 8 - (2 * FONT.getHeight()) - 14) / delta;            
        }
        
        int firstHalf = 0;
        int secondHalf = 0;
        
        if (this.cashFlows[0] != 0)
        {
            // Half widths of the first and last labels, so that labels centred on the end ticks
            // stay on screen.
            firstHalf = FONT.stringWidth("" + this.cashFlows[0]) / 2;
        }
        
        if (this.cashFlows[this.cashFlows.length - 1] != 0)
        {
            secondHalf = FONT.stringWidth("" + this.cashFlows[this.cashFlows.length - 1]) / 2;
        }
                                
        // Resets leftMargin to 10 and spacing to the default before the adjustment below; without
        // this the margin would grow by firstHalf on every call.
        this.updateScale();
        
        if (firstHalf + secondHalf != 0)
        {
            // Narrows spacing by both half widths and shifts the first tick right by firstHalf.
            this.spacing = (this.getWidth() - 2 * this.leftMargin - firstHalf - secondHalf) / this.count;
            this.leftMargin += firstHalf;
        }
    }    
    
    private void updateLayout()
    {
        if ((this.minValue == 0) && (this.maxValue == 0))
        {
            // All flows are zero, so the axis sits near mid-height.
            this.baseline = (this.getHeight() - 6 - 8 + FONT.getHeight())  / 2;
        }
        else if (this.maxValue == 0)
        {
            // Only negative flows: the axis sits one font height plus 4 pixels from the top, and
            // the bars hang below it.
            this.baseline = FONT.getHeight() + 4;
        }
        else
        {
            // Positive flows: the tallest bar fits above the axis. Continuing the example, 1000 *
            // 0.169 + 15 + 4 gives a baseline of about 187, and the flows 1000 and -500 become
            // heights of about 168 and -84.
            this.baseline = (int) ((this.maxValue * this.scale) + FONT.getHeight() + 4);
        }
        
        for(int i = 0; i < cashFlows.length; i++)
        {
            this.values[i] = (int) (this.scale * this.cashFlows[i]);
        }
    }
    
    private void loadIcons()
    {
        try
        {
            Image iconList = Image.createImage("/res/iconos.png");
            // The sheet is cut into three equal-width slices, left to right. If the image fails to
            // load, the icons stay null.
            this.leftIcon = Image.createImage(iconList, 0, 0, iconList.getWidth() / 3, iconList.getHeight(), Sprite.TRANS_NONE);
            this.centerIcon = Image.createImage(iconList, iconList.getWidth() / 3, 0, iconList.getWidth() / 3, iconList.getHeight(), Sprite.TRANS_NONE);
            this.rightIcon = Image.createImage(iconList, 2 * iconList.getWidth() / 3, 0, iconList.getWidth() / 3, iconList.getHeight(), Sprite.TRANS_NONE);        
        }
        catch (IOException e) {}
    }
    
    private void showResult()
    {
        // The rate is computed by Navigator's annuities object from all flows, the negative
        // investment included.
        double result = Navigator.annuities.internalRateOfReturn(this.cashFlows);
        StringBuffer buffer = new StringBuffer();
        buffer.append("La TIR es: ");
        buffer.append(Navigator.formatPercent(result));
        buffer.append("%");
        
        double npv;
        double ratio;
        
        if (this.hasTarget)
        {
            npv = Navigator.annuities.netPresentValue(this.cashFlows, this.targetRate);
            ratio = FinanceMath.profitabilityIndex(cashFlows, this.targetRate);
            buffer.append(", El VPN es $");
            buffer.append(Navigator.formatNumber(npv, 2));
            buffer.append(", B/C=");
            buffer.append(Navigator.formatNumber(ratio, 4));        

            // The comparison uses exact double equality, so a NaN result appends none of the three
            // verdicts.
            if (result > this.targetRate)
            {
                buffer.append(", ACEPTA");
            }
            else if (result == this.targetRate)
            {
                buffer.append(", INDIFERENCIA");
            }
            else if (result < this.targetRate)
            {
                buffer.append(", RECHAZA");
            }
        }
        
        Navigator.instance.showAlert("Respuesta", buffer.toString(), AlertType.INFO, this);
    }
}
