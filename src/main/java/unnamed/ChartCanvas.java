/*
 * Draws a bar chart on a full-screen canvas, with one tick per index from 0 to count and a bar for
 * each entry of values. Each bar is a height in pixels measured from a horizontal baseline.
 * updateScale sets the horizontal spacing, and drawAxis, drawBars and drawSelection all place
 * index i at leftMargin + i * spacing. This class never assigns baseline, so subclasses must set
 * it and fill values before painting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ChartCanvas extends Canvas
{
    public int baseline;
    public int count;
    public int spacing;
    public int leftMargin;
    public int selectedIndex;
    public int offset;
    public int values[];
    /**
     * Shared by subclasses both for drawing labels and for measuring text widths.
     */
    public static final Font FONT = Font.getFont(Font.FACE_SYSTEM,
                                                 Font.STYLE_PLAIN,
                                                 Font.SIZE_SMALL);
    
    public ChartCanvas(int count, int offset)
    {
        this.setFullScreenMode(true);
        this.selectedIndex = 0;
        this.count = count;
        this.offset = offset;
        // Indices 0 through count are all drawn, so values needs count + 1 slots.
        this.values = new int[this.count + 1];
        // count must be non-zero, because updateScale divides by it and integer division by zero
        // throws ArithmeticException.
        this.updateScale();
    }
    
    public final void updateScale()
    {
        this.leftMargin = 10;
        // Example: a 240-pixel-wide screen with count 10 gives (240 - 20) / 10 = 22, so ticks fall
        // at x = 10, 32, ..., 230. Any remainder of the division is left unused at the right edge.
        this.spacing = (this.getWidth() - (2 * leftMargin)) / count;
    }
    
    public final void drawSelection(Graphics g)
    {        
        int value = this.values[this.selectedIndex];
    
        // Negative values extend downward, so the outline starts just above the baseline and its
        // height grows by -value.
        if (value < 0)
        {
            g.setColor(0xFF0000);
            g.drawRect((this.leftMargin + this.selectedIndex * this.spacing) - 1,
                       this.baseline - 1,
                       2, 2 - value);      

            // A second, darker outline one pixel further out makes the marker two pixels thick.
            g.setColor(0xCC0000);            
            g.drawRect((this.leftMargin + this.selectedIndex * this.spacing) - 2, 
                       this.baseline - 2,
                       4, 4 - value);
        }
        else
        {
            g.setColor(0xFF0000);
            g.drawRect((this.leftMargin + this.selectedIndex * this.spacing) - 1,
                       this.baseline - value - 1,
                       2, value + 2);      
            
            g.setColor(0xCC0000);
            g.drawRect((this.leftMargin + this.selectedIndex * this.spacing) - 2, 
                       this.baseline - value - 2,
                       4, value + 4);            
        }
    }
    
    public void drawAxis(Graphics g)
    {
        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(0x000000);
        g.drawLine(this.leftMargin, 
                   this.baseline, 
                   this.leftMargin + (this.count * this.spacing), 
                   this.baseline);
        int y1 = this.baseline - 2;
        int y2 = this.baseline + 2;
        
        // The loop uses <= so that the tick for index count, at the right end of the axis line, is
        // also drawn and labelled.
        for (int x = 0; x <= this.count; x++)
        {
            g.drawLine(this.leftMargin + (x * this.spacing),
                    y1,
                    this.leftMargin + (x * this.spacing),
                    y2);   
            g.drawString("" + x,
                    this.leftMargin + (x * this.spacing),
                    y2,
                    Graphics.TOP | Graphics.HCENTER);                                                      
        }      
    }
    
    public void drawBars(Graphics g)
    {
        int value;
        
        g.setColor(0,0,255);
        
        for (int x = 0; x <= this.count; x++)
        {
            value = this.values[x];
                    
            // A zero entry draws no bar and leaves only its tick.
            if (value != 0)
            {
                if (value < 0)
                {
                    // The bar is 3 pixels wide and centred on the tick. For value -5 it starts at
                    // baseline + 1 and is 7 pixels tall, leaving the axis line itself uncovered.
                    g.fillRect((this.leftMargin + x * this.spacing) - 1,
                                              this.baseline + 1,
                                              3,
                                              2 - value);
                }
                else
                {
                    // For value 5 the bar covers baseline - 6 through baseline - 1 and stops one
                    // pixel above the axis.
                    g.fillRect((this.leftMargin + x * this.spacing) - 1,
                                              this.baseline - value - 1,
                                              3,
                                              value + 1);           
                }
            }
        }
    }
}
