/*
 * Shows the enabled unit fields of one category and converts between them as the user types.
 * itemStateChanged finds the edited field, parses and range-checks its text, and multiplies it by
 * the field's factor into a base value. updateFields then divides that base by every other field's
 * factor and writes the result through formatNumber. formatNumber expands E notation, rounds to
 * prefix decimal places and trims zeros. Rejected input blanks the other fields and shows the
 * shared alert.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class UnitForm extends Form
implements ItemStateListener
{
    Display display;
    ErrorAlert alert;
    int prefix;
    int itemCount = 0;
    double maxBase;
    UnitField[] fields;
    Runtime runtime;
    
    public UnitForm( String title, UnitField[] newFields,
                              ErrorAlert newAlert,
                              Display display,
                              int prefix )
    {
        super( title );
        fields = newFields;
        alert = newAlert;
        double max = 0;
        double factor = 0;
        // Only enabled fields are appended and considered for the maximum; with none enabled, max
        // stays 0 and so does maxBase.
        for( int i=0; i < newFields.length; i++ )
        {
            if( newFields[i].isEnabled() )
            {
                this.append(newFields[i]);
                // The strict comparison keeps the earlier field when two share the largest factor;
                // the local named factor takes that field's limit.
                if (newFields[i].getFactor() > max) 
                {
                    max = newFields[i].getFactor(); 
                    factor = newFields[i].getLimit();
                } 
                itemCount++;
            }
        }
        this.display = display;
        this.prefix = prefix;
        // Largest base value accepted: the largest factor times the limit of its field. For length
        // this is 160934400 × 9999999, so the mile field takes every value up to its limit.
        maxBase = max * factor;
        runtime = Runtime.getRuntime();
        // MIDP calls the listener only for user edits, so the setString calls in updateFields do
        // not trigger it again.
        this.setItemStateListener( this );
    }

    public void clearAll()
    {
        clearAllExcept( -1 );
    }
    
    public void clearAllExcept( int ignore )
    {
        for( int i = 0; i < fields.length; i++ )
        {
            // An ignore of -1 matches no index, which is how clearAll blanks every enabled field.
            if( i != ignore && fields[i].isEnabled() )
                fields[i].setString( "" );
        }            
    }    
    
    /**
     * The edited field keeps what was typed. The others use the prefix level and are blanked when
     * the result reaches their limit.
     */
    private void updateFields( int ignore, double current, double baseValue, int prefix )
    {
        for( int j=0; j < fields.length; j++ )
        {
            // Example: a base of 2500 from a factor-1000 field shows 250 in a factor-10 field, if
            // 250 is below that field's limit.
            double newVal =  baseValue/fields[j].getFactor();
           
            // A result equal to or above the limit is blanked rather than shown.
            if( j != ignore && newVal < fields[j].getLimit() )
            {
                fields[j].setString(  formatNumber( newVal, prefix, 12 ) );
            }
            else if ( j != ignore )
            {
                fields[j].setString( "" );
            }
        }                        
        runtime.gc();
    }
    
    private String formatDouble( double doub )
    {
        String currentString = String.valueOf( doub );
        // Double.toString uses E notation only at or above 10^7 or below 10^-3; other strings pass
        // through unchanged.
        if( currentString.indexOf( "E" ) > 0 )
        {
            int exponent = Integer.parseInt( currentString.substring( 
                           currentString.indexOf( "E" ) + 1 ) );
            String fullValue = 
                    currentString.substring( 0, currentString.indexOf( "." ) ) +
                    currentString.substring( currentString.indexOf( "." ) + 1,
                                             currentString.indexOf( "E" ) );
            if( exponent >= 7 )
            {
                // Pads zeros until the digit count reaches the exponent plus one: 1.2345E7 gives
                // 12345000.0, while 1.23456789E7 is instead split into 12345678.9.
                if( fullValue.length() <= exponent )
                {
                    while( fullValue.length() <= exponent )
                        fullValue += "0";
                    currentString = fullValue + ".0";
                }
                else
                {
                    currentString = 
                            fullValue.substring( 0, exponent + 1 ) + "." +
                            fullValue.substring( exponent + 1 );
                }
            }
            else if( exponent <= -3 )
            {
                // Adds -exponent - 1 leading zeros: 1.5E-4 gives 00015 and then 0.00015.
                for( int i=exponent; i < -1; i++ )
                    fullValue = "0" + fullValue;
                currentString = "0." + fullValue;
            }
        }
        return currentString;
    }

    private String roundDigit( String toRound, int nextDigit )
    {
        // Rounds half up on the digit string, carrying left through nines: '129' with next digit 7
        // becomes '130'.
        if( nextDigit < 5 )
            return toRound;
        else
        {
            int digit = Integer.parseInt( toRound.substring( 
                                          toRound.length() - 1 ) );
            if( digit < 9 )
            {
               return toRound.substring( 0, toRound.length() - 1 ) + String.valueOf( digit + 1 );
            }
            else
            {
                // When the carry runs off the left end, the result starts with '+': '99' with next
                // digit 5 gives '+0', which formatNumber turns into an integer carry.
                if ( toRound.length() > 1 )
                        toRound = 
                      roundDigit( toRound.substring( 0, 
                      toRound.length() - 1 ), digit );
                else
                    return "+";
                return toRound + "0";
            }            
        }
    }
    
    public String formatNumber( double number, int maxPlaces, int maxChars )
    {
        String numberStr = formatDouble( number );
        String intPart = numberStr.substring( 0, 
                                              numberStr.indexOf( "." ) );
        String decPart = numberStr.substring( numberStr.indexOf( "." ) + 1 );
        // Longer decimal parts are cut to maxPlaces and rounded on the first dropped digit.
        if( decPart.length() > maxPlaces )
        {
            int nextDigit = Integer.parseInt( decPart.substring( maxPlaces, maxPlaces + 1 ) );
            decPart = roundDigit( decPart.substring( 0, maxPlaces ), 
                                  nextDigit );
            // Carry past the point: 0.996 at two places gives '+0', so the integer part goes from
            // 0 to 1 and the result is 1.
            if( decPart.startsWith( "+" ) )
            {
                decPart = "0";
                intPart = String.valueOf( Integer.parseInt( intPart ) + 1 );
            } 
        }
        String finalNum = joinDecimal( intPart, decPart );
        // An over-long integer part returns a message instead of a number, and updateFields writes
        // that message into the field.
        if( intPart.length() > maxChars )
        {
            return "Error: integer part of " + finalNum + 
                    " longer than maxChars (" + maxChars + ")";
        }
        else
        {
            // Otherwise digits are cut from the right, then a dangling point is removed:
            // 12345678901.23 at 12 characters becomes 12345678901.
            while( finalNum.length() > maxChars )
            {
                finalNum = finalNum.substring( 0, finalNum.length() - 1 );
            }
        }    
        if( finalNum.endsWith( "." ) )
            finalNum = finalNum.substring( 0, finalNum.length() - 1 );
        return finalNum;
    }
    
    private boolean  isOutOfRange( double doubleVal, double limit )
    {
        boolean returnVal = false;
        // Negative values and values above the limit fail; the limit itself is accepted.
        if ( doubleVal < 0 )
            returnVal = true;
        if ( doubleVal > limit )
            returnVal = true;
        return returnVal;
    }
    
    private String joinDecimal( String intPart, String decPart )
    {
        // Drops a leading '+', leading zeros down to one digit, and trailing decimal zeros: '007'
        // and '500' join as 7.5, and '0' and '000' as 0.
        if( intPart.startsWith( "+" ) && intPart.length() > 1 )
            intPart = intPart.substring( 1 , intPart.length() );
        while( intPart.startsWith( "0" ) && intPart.length() > 1 )
            intPart = intPart.substring( 1 , intPart.length() );
        while( decPart.endsWith( "0" ) )
            decPart = decPart.substring( 0, decPart.length() - 1 );
        if( decPart.length() == 0 )
            return intPart;
        else
            return intPart + "." + decPart;
    }
           
    public void itemStateChanged( Item item )
    {
        // Finds the form position of the edited item first, then maps it to an array index below.
        for( int i = 0; i < itemCount; i++ )
        {
            if( this.get( i ) == item )
            {
                // the i-th item on the form is the i-th enabled field
                int enabledCount = 0;
                for( int x = 0; x < fields.length; x++ )
                {
                    if( fields[x].isEnabled() )
                        enabledCount++;
                    if( ( enabledCount - 1 ) == i )
                    {
                        // Clearing the edited field blanks the whole form without an alert.
                        if( fields[x].getString().equals( "" ) )
                        {
                            clearAll();
                            break;
                        }
                        double doubleVal = 0;
                        double initVal = 0;
                        try {
                            // Unparsable text and both range checks end in the same handler.
                            doubleVal = Double.valueOf( fields[x].getString().trim() ).doubleValue();
                            if( isOutOfRange( doubleVal, fields[x].getLimit() ) )
                                throw new NumberFormatException( "Invalid input" );
                            initVal = doubleVal * fields[x].getFactor();
                            if( initVal <= maxBase )
                            {
                                updateFields( x, doubleVal, initVal, prefix );
                                break;
                            }
                            else 
                                throw new NumberFormatException( "Invalid input" );
                        }
                        catch( NumberFormatException nfe ) 
                        {
                            // The edited text is kept for correction, and the alert returns to the
                            // previous screen after its timeout.
                            clearAllExcept( x );
                            display.setCurrent( alert );
                            break;
                        }
                    }
                }
            }
        }  
    }

    public void setPrefix( int prefix )
    {
        // Takes effect on the next edit; values already shown keep their old decimal places.
        this.prefix = prefix;
    }    
}
