/*
 * Reads a UTF-8 text resource line by line into the strings array, so that each named int field
 * below is an index for one localised text. The file constructor loads at once, while the
 * no-argument one leaves every entry null. Blank lines and text after a '#' are dropped, and the
 * kept lines fill the array in file order without gaps.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LocaleStrings 
{   
    private InputStreamReader reader; 
    private InputStream stream;
    private StringBuffer buffer;
    private int current;   
    private int lineCount;
    private boolean atEnd;
    private boolean skipping;
    /**
     * Entry k holds the (k+1)th kept line of the resource, so the resource lines must appear in
     * the order of these indexes.
     */
    public String[] strings = new String[56];
    // String number descriptions
    int spareZero = 0;
    /**
     * These indexes do not follow declaration order: speedTitle 34 and areaTitle 54, for example,
     * sit apart from the other titles.
     */
    int lengthTitle = 1;
    int volumeTitle = 2;
    int weightTitle = 3;
    int temperatureTitle = 4;
    int speedTitle = 34;
    int spareFive = 5;
    int areaTitle = 54;
    int kilometer = 6;
    int inch = 7;
    int foot = 8;
    int mile = 31;
    int yard = 32;
    int meter = 33;
    int cubicCentimeter = 9;
    int liter = 10;
    int fluidOunce = 11;
    int gallon = 13;
    int quart = 35;
    int cup = 12;
    int milligram = 14;
    int gram = 15;
    int ounce = 16;
    int pound = 17;
    int stone = 36;
    int kilometersPerHour = 37;
    int metersPerSecond = 38;
    int milesPerHour = 39;
    int knot = 40;
    int prefixBase = 18;
    int prefixKilo = 19;
    int prefixCenti = 41;
    int spareTwenty = 20;
    int spareTwentyOne = 21;
    int squareMeter = 46;
    int squareFoot = 47;
    int hectare = 48;
    int squareKilometer = 49;
    int squareMile = 50;
    int squareInch = 51;
    int acre = 52;
    int squareCentimeter = 53;
    int quitLabel = 22;
    int backLabel = 23;
    int spareTwentyFour = 24;
    int openLabel = 25;
    int spareTwentySix = 26;
    int spareTwentySeven = 27;
    int spareTwentyEight = 28;
    int spareTwentyNine = 29;
    int spareThirty = 30;
    int errorTitle = 42;
    int errorMessage = 43;
    int unitsTitle = 44;
    int customLabel = 45;
    int languageTitle = 55;
        
    /** Creates a new instance of LocaleStrings */
    public LocaleStrings( String file ) throws IOException 
    {
        atEnd = false;
        skipping = false;
        this.load( file );
    }
    
    public void load( String file ) throws IOException 
    {
        
        stream = getClass().getResourceAsStream( file );
        if (stream == null) 
        {
            
        }
        reader = new InputStreamReader( stream, "UTF-8" );
        lineCount = 0;
        buffer = new StringBuffer( 90 );  
        try
        {
            // Primes current with the first character, because the loops test the character
            // already read before reading the next one.
            current = reader.read();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        while( atEnd == false )
        {
            // Reset for each line, so a '#' hides only the rest of its own line: 'Back # label'
            // stores 'Back '.
            skipping = false;
            while ( current  != '\n' )
            {
                // End of input leaves both loops, and a last line without a trailing newline is
                // still stored below.
                if( current == -1 )
                {
                    atEnd = true;
                    break;
                }
                if( (char)current == '#' )
                {
                    skipping = true;
                }
                if( !skipping )
                {
                    buffer.append( (char)current );
                }
                current = reader.read();
            }
            if ( buffer.length() != 0 || atEnd )
            {
            if( buffer.length() == 0 && atEnd )
            {
                break;
            }
            lineCount++;
            // lineCount counts only kept lines, so blank and comment-only lines take no index.
            strings[lineCount - 1] = buffer.toString();
            buffer.setLength( 0 );  
            }
            else
            {
                // The buffer is empty at a newline, so step past it and start the next line.
                current = reader.read();
                continue;
            }
            current = reader.read();
            if( atEnd )
                break;
        }
        reader.close();
    }

    public LocaleStrings() 
    {
        super();
    }
}
