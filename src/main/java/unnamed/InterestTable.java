/*
 * Looks up a value for its argument in a text resource of fixed-width numeric entries and linearly
 * interpolates between two adjacent entries. Each call opens the resource, skips to the entry for
 * |value|, reads two consecutive entries and closes the resource, so no stream stays open between
 * calls. The interpolated figure is then offset from 0.5: it is added for positive arguments and
 * subtracted from 0.5 for zero or negative ones.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class InterestTable
{
    private InputStreamReader reader;
    private InputStream stream;
    private Class runtimeClass;
    
    public InterestTable()
    {
        // Runtime's class serves only as a handle for getResourceAsStream, and the leading "/" in
        // the path makes the lookup absolute.
        runtimeClass = Runtime.getRuntime().getClass();
    }
    
    public final double interpolate(double value)
    {
        double interpolation = 0d;
        double result = 0d;
        double absValue;
        double fraction;
        int entryIndex;
        int byteOffset;
        int entryWidth;
        
        absValue = Math.abs(value);
        // Entries are 4 characters wide at steps of 0.01 in |value|. Example: value 1.234 gives
        // entryIndex 123, byteOffset 492 and fraction 1.234 - 492 / 400 = 0.004.
        entryIndex = (int) (100 * absValue);
        entryWidth = 4;
        byteOffset = entryIndex * entryWidth;
        fraction = absValue - ((double) byteOffset) / ((double) (entryWidth * 100));

        this.openResource("/res/z"); 
        try
        {
            this.reader.skip(byteOffset);
            result = this.readEntry();
            // The second read returns the following entry, so the difference per 0.01 step times
            // fraction gives the amount to add.
            interpolation = ((this.readEntry() - result) / 0.01) * fraction;
            
            if (interpolation != 0d)
            {
                result += interpolation;
            }

            if (value > 0)
            {
                result += 0.5d;
            }
            else
            {
                result = 0.5d - result;
            }
        }
        catch (IOException e) {}
        finally
        {
            closeResource();
        }
        
        return result;
    }
    
    private double readEntry() throws IOException
    {
        StringBuffer buffer = new StringBuffer();
 
        for (int x = 0; x < 4; x++)
        {
            buffer.append((char) this.reader.read());
        } 
        
        // Four characters such as "1234" parse to 1234 and become 0.1234.
        return Double.parseDouble(buffer.toString()) / 10000;
    }
    
    private void closeResource()
    {
        try
        {
            this.reader.close();
            this.reader = null;
            this.stream = null;
        } 
        catch (IOException e){}     
    }
    
    private void openResource(String resource)
    {
        this.stream = this.runtimeClass.getResourceAsStream(resource);
        this.reader = new InputStreamReader(this.stream);
    } 
}
