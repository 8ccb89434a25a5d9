/*
 * Builds an error-type alert whose text is the given content, titled by the first argument and
 * dismissed after 5000 milliseconds.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class ErrorAlert extends Alert
{
    private String message;
    private String title;
    
    public  ErrorAlert ( String newTitle, String newContent  )
    {
        super( newTitle );
        title = newTitle;
        message = newContent;
        this.setType( AlertType.ERROR);
        this.setString( message );
        this.setTimeout( 5000 );
    }
}
