/*
 * An INFO alert that shows the given message and carries a screen to return to, which setReturnTo
 * stores and getReturnTo hands back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

public class ReturnAlert extends Alert
{
	private String title;
	private String message;
	private Displayable returnTo;

   public ReturnAlert (String title,String message)
    {
        super(title);
        this.title = title;
        this.message = message;

        this.setType(AlertType.INFO);
        this.setString(this.message);
    }

    public void setReturnTo(Displayable d)
    {
	this.returnTo = d;
    }

    public Displayable getReturnTo()
    {
	return this.returnTo;
    }


}
