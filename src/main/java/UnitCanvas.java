/*
 * Draws a six-entry category menu and moves a selection through it from key presses. paint draws
 * the menu background, then the selected entry's icon and label over it. keyPressed changes the
 * selection through setSelected, which wraps values outside 1–6, and hands the selection to the
 * Converter MIDlet when fire is pressed. Every key press ends with a repaint, so the screen
 * follows the selection.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class UnitCanvas extends Canvas
{
    private Converter converter;
    private String currentLabel;
    private boolean flagged = false;
    private Image menuImage;
    private Image lengthIcon;
    private Image volumeIcon;
    private Image weightIcon;
    private Image tempIcon;
    private Image speedIcon;
    private Image areaIcon;
    /**
     * Starts at 0, outside the 1–6 range; the first arrow or number key brings it into range
     * through setSelected.
     */
    private int selected;
    private int unitCount = 6;
    private Font font;
    private int fontHeight;
    private int canvasHeight;
    private LocaleStrings strings;
    protected int keyFire;
    protected int keyLeft;
    protected int keyRight;
    protected int keyUp;
    protected int keyDown;
    private String lengthLabel;
    private String volumeLabel;
    private String weightLabel;
    private String tempLabel;
    private String speedLabel;
    private String areaLabel;
    
    public UnitCanvas( MIDlet midlet, String lengthLabel, String volumeLabel, 
                       String weightLabel, 
                       String tempLabel, 
                       String speedLabel, 
                       String areaLabel ) 
    {
        // The MIDlet passed in must be a Converter, otherwise this cast throws ClassCastException.
        converter = (Converter) midlet;
        // Game-action key codes are looked up once here and compared by value in keyPressed.
        keyFire = getKeyCode( FIRE );
        keyLeft = getKeyCode( LEFT );
        keyRight = getKeyCode( RIGHT );
        keyUp = getKeyCode( UP );
        keyDown = getKeyCode( DOWN );
        this.lengthLabel = lengthLabel;
        this.volumeLabel = volumeLabel;
        this.weightLabel = weightLabel;
        this.tempLabel = tempLabel;
        this.speedLabel = speedLabel;
        this.areaLabel = areaLabel;
        font = Font.getFont( Font.FONT_STATIC_TEXT );
           
        fontHeight = font.getHeight();
        
        try
        {
            menuImage = Image.createImage( "/icons/mnuMain.png" );
            lengthIcon = Image.createImage( "/icons/btnLength.png" );
            volumeIcon = Image.createImage( "/icons/btnVolume.png" );
            weightIcon = Image.createImage( "/icons/btnWeight.png" );
            tempIcon = Image.createImage( "/icons/btnTemp.png" );
            speedIcon = Image.createImage( "/icons/btnSpeed.png" );
            areaIcon = Image.createImage( "/icons/btnArea.png" );
            // Read after the images load; it fixes the label row used by every later paint.
            canvasHeight = this.getHeight();
        }
        catch( IOException iox )
        {
            
        }
    }
    
    protected void paint( Graphics g )
    {
        // Each icon is drawn at the same origin as the background, so its own artwork alone
        // decides where it appears.
        g.drawImage( menuImage, 0, 0, Graphics.TOP | Graphics.LEFT );
        g.setColor( 0, 0, 0 );
        switch( this.getSelected() )
        {
            case 1:
                currentLabel = lengthLabel;
                g.drawImage( lengthIcon, 0, 0, 
                             Graphics.TOP | Graphics.LEFT );
                break;
            case 2:
                currentLabel = volumeLabel;
                g.drawImage( volumeIcon, 0, 0,
                             Graphics.TOP | Graphics.LEFT );
                break;
            case 3:
                currentLabel = weightLabel;
                g.drawImage( weightIcon, 0, 0,
                             Graphics.TOP | Graphics.LEFT );
                break;
            case 4:
                currentLabel = tempLabel;
                g.drawImage( tempIcon, 0, 0,
                             Graphics.TOP | Graphics.LEFT );
                break;
            case 5:
                currentLabel = speedLabel;
                g.drawImage( speedIcon, 0, 0,
                             Graphics.TOP | Graphics.LEFT );
                break;
            case 6:
                currentLabel = areaLabel;
                g.drawImage( areaIcon, 0, 0,
                             Graphics.TOP | Graphics.LEFT );
                break;
            default:
        }
        // The top anchor at canvasHeight - fontHeight - 3 leaves 3 pixels below the text: with
        // height 200 and a 15-pixel font, y is 182.
        g.drawString( currentLabel, this.getWidth()/2, 
                      canvasHeight - fontHeight - 3,
                      Graphics.TOP | Graphics.HCENTER );
    }

    protected void keyPressed( int keyCode )
    {
        // Game actions are tested before number keys, so a key whose code matches an action is
        // handled as that action.
        if( keyCode == keyFire )
        {
            converter.navigate( this.getSelected() );
        }
        else if( keyCode == keyLeft ) // Left
            setSelected( getSelected() - 1 );
        else if( keyCode == keyRight ) // Right
            setSelected( getSelected() + 1 );
        else if( keyCode == keyUp ) // Up
        {
            // Up: 2→4 and 3→5; otherwise subtract 3, so 4→1, 5→2, 6→3, and 1 gives -2, which
            // setSelected turns into 6.
            if( this.getSelected() > 1 &&
                this.getSelected() < 4 )
                   setSelected( getSelected() + 2 );
            else
                    setSelected( getSelected() - 3 );
        }
        else if( keyCode == keyDown ) // Down
        {
            // Down: 4→2 and 5→3; otherwise add 3, so 1→4, 2→5, 3→6, and 6 gives 9, which
            // setSelected turns into 1.
            if( this.getSelected() > 3 &&
                this.getSelected() < 6 )
                   setSelected( getSelected() - 2 );
            else                   
                  setSelected( getSelected() + 3 );
        }
        else if( keyCode == KEY_NUM1 )
        {
            setSelected( 1 );
        }
        else if( keyCode == KEY_NUM2 )
        {
            setSelected( 2 );
        }
        else if( keyCode == KEY_NUM3 )
        {
            setSelected( 3 );
        }
        else if( keyCode == KEY_NUM4 )
        {
            setSelected( 4 );
        }
        else if( keyCode == KEY_NUM5 )
        {
            setSelected( 5 );
        }
        else if( keyCode == KEY_NUM6 )
        {
            setSelected( 6 );
        }
        // Runs for every key, including keys that match no branch.
        repaint();
    }

    public int getSelected()
    {
        return this.selected;
    }
    
    public void setSelected( int selectedUnit )
    {
        // Out-of-range values jump to the far end rather than wrapping by remainder: 0 and -2 both
        // become 6, and 7 and 9 both become 1.
        if( selectedUnit > unitCount )
            this.selected = 1;
        else if( selectedUnit < 1 )
            this.selected = unitCount;
        else
            this.selected = selectedUnit;
    }
    
}
