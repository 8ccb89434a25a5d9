/*
 * Text field for one unit, carrying the factor that converts its value to the shared base value,
 * the largest value it accepts or shows, and whether UnitForm places it on the form.
 */
import javax.microedition.lcdui.TextField;

public class UnitField extends TextField
{
    private boolean enabled;
    private double factor;
    private double limit;
    
    public UnitField( String label, String text, int maxLength, 
                      int constraints, boolean enabled,
                      double factor, double limit   ) 
    {
        super( label, text, maxLength, constraints );        
        this.enabled = enabled;
        this.factor = factor;
        this.limit = limit;
    }
    
    public double getFactor()
    {
        return factor;
    }

    public double getLimit()
    {
        return limit;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
}
