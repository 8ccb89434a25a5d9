/*
 * Draws the main menu as a background image with the selected item's icon on top and its label
 * near the bottom edge. Arrow, fire and number keys change the selected item, which is always 1 to
 * 6 once set. Fire passes the item to Converter.navigate. Converter relabels the canvas through
 * setLabels after a language change instead of rebuilding it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class UnitMenuCanvas extends Canvas {

    /**
     * The constructor casts its MIDlet argument, so it must be a Converter or a ClassCastException
     * is thrown.
     */
    private Converter converter;
    /**
     * When the selection matches no case, paint keeps the label from the previous paint.
     */
    private String currentText;

    private boolean unusedFlag = false;

    private Image menuImage;
    private Image lengthIcon,  volumeIcon,  weightIcon,  temperatureIcon,  speedIcon,  areaIcon;

    /**
     * Holds 0 until setSelectedItem is first called; Converter sets it to 1 before showing the
     * canvas.
     */
    private int selectedItem;
    private int itemCount = 6;

    private Font font;
    private int fontHeight;
    /**
     * Read once in the constructor after the images load, so it stays 0 if any image fails to
     * load.
     */
    private int screenHeight;

    private ResourceReader texts;

    /**
     * Device key codes for the game actions, resolved once with getKeyCode; keyPressed compares
     * raw codes against them.
     */
    public int fireKeyCode;
    public int leftKeyCode;
    public int rightKeyCode;
    public int upKeyCode;
    public int downKeyCode;

    private String lengthLabel;
    private String volumeLabel;
    private String weightLabel;
    private String temperatureLabel;
    private String speedLabel;
    private String areaLabel;

    public UnitMenuCanvas(MIDlet midlet, String lengthLabel, String volumeLabel,
            String weightLabel, String temperatureLabel, String speedLabel, String areaLabel) {
        converter = (Converter) midlet;

        //create menu
        fireKeyCode = this.getKeyCode(FIRE);
        leftKeyCode = this.getKeyCode(LEFT);
        rightKeyCode = this.getKeyCode(RIGHT);
        upKeyCode = this.getKeyCode(UP);
        downKeyCode = this.getKeyCode(DOWN);
        this.lengthLabel = lengthLabel;
        this.volumeLabel = volumeLabel;
        this.weightLabel = weightLabel;
        this.temperatureLabel = temperatureLabel;
        this.speedLabel = speedLabel;
        this.areaLabel = areaLabel;

        font = Font.getFont(Font.FONT_STATIC_TEXT);
        fontHeight = font.getHeight();
        // An IOException from any image leaves that image, the ones after it and screenHeight
        // unset, with no message.
        try {
            //create ui objects 
            menuImage = Image.createImage("/icons/mnuMain.png");
            lengthIcon = Image.createImage("/icons/btnLength.png");
            volumeIcon = Image.createImage("/icons/btnVolume.png");
            weightIcon = Image.createImage("/icons/btnWeight.png");
            temperatureIcon = Image.createImage("/icons/btnTemp.png");
            speedIcon = Image.createImage("/icons/btnSpeed.png");
            areaIcon = Image.createImage("/icons/btnArea.png");

            screenHeight = this.getHeight();
        } catch (IOException ioe) {
        }
    }

    /**
     * Only labels, key codes and font are refreshed; images and selection are kept.
     */
    public void setLabels(String lengthLabel, String volumeLabel,
            String weightLabel, String temperatureLabel, String speedLabel, String areaLabel) {
        //create menu
        fireKeyCode = this.getKeyCode(FIRE);
        leftKeyCode = this.getKeyCode(LEFT);
        rightKeyCode = this.getKeyCode(RIGHT);
        upKeyCode = this.getKeyCode(UP);
        downKeyCode = this.getKeyCode(DOWN);
        this.lengthLabel = lengthLabel;
        this.volumeLabel = volumeLabel;
        this.weightLabel = weightLabel;
        this.temperatureLabel = temperatureLabel;
        this.speedLabel = speedLabel;
        this.areaLabel = areaLabel;

        font = Font.getFont(Font.FONT_STATIC_TEXT);
        fontHeight = font.getHeight();
    }

    public void paint(Graphics g) {

        // Background and icon are both anchored at the origin, so the icon image is laid directly
        // over the background.
        g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x0, 0x0, 0x0);

        switch (getSelectedItem()) {
            case 1: {
                currentText = lengthLabel;
                g.drawImage(lengthIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 2: {
                currentText = volumeLabel;
                g.drawImage(volumeIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 3: {
                currentText = weightLabel;
                g.drawImage(weightIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 4: {
                currentText = temperatureLabel;
                g.drawImage(temperatureIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 5: {
                currentText = speedLabel;
                g.drawImage(speedIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 6: {
                currentText = areaLabel;
                g.drawImage(areaIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            default:
                break;
        }
        // The anchor is TOP, so the text ends 3 pixels above the bottom. Example: screenHeight 320
        // and fontHeight 16 give y 301, and the text spans 301 to 317.
        g.drawString(currentText, getWidth() / 2, screenHeight - fontHeight - 3, Graphics.TOP | Graphics.HCENTER);
    }

    //implement navigation
    public void keyPressed(int keyCode) {

        if (keyCode == fireKeyCode) {

            converter.navigate(getSelectedItem());
        } else if (keyCode == leftKeyCode) {

            setSelectedItem(getSelectedItem() - 1);
        } else if (keyCode == rightKeyCode) {

            setSelectedItem(getSelectedItem() + 1);
        } else if (keyCode == upKeyCode) {
            // Trace through the wrap in setSelectedItem: up moves 4 to 1, 5 to 2, 6 to 3, then 2
            // to 4, 3 to 5, and 1 to -2, which wraps to 6.
            if (getSelectedItem() > 1 && getSelectedItem() < 4) {
                setSelectedItem(getSelectedItem() + 2);
            } else {
                setSelectedItem(getSelectedItem() - 3);
            }
        } else if (keyCode == downKeyCode) {
            // Down moves 1 to 4, 2 to 5, 3 to 6, then 4 to 2, 5 to 3, and 6 to 9, which wraps to
            // 1.
            if (getSelectedItem() > 3 && getSelectedItem() < 6) {
                setSelectedItem(getSelectedItem() - 2);
            } else {
                setSelectedItem(getSelectedItem() + 3);
            }
        } else if (keyCode == Canvas.KEY_NUM1) {
            setSelectedItem(1);
        } else if (keyCode == Canvas.KEY_NUM2) {
            setSelectedItem(2);
        } else if (keyCode == Canvas.KEY_NUM3) {
            setSelectedItem(3);
        } else if (keyCode == Canvas.KEY_NUM4) {
            setSelectedItem(4);
        } else if (keyCode == Canvas.KEY_NUM5) {
            setSelectedItem(5);
        } else if (keyCode == Canvas.KEY_NUM6) {
            setSelectedItem(6);
        }
        // Repaints after every key, even unmatched ones.
        repaint();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Wrapping jumps to the opposite end instead of taking a modulo: 9 becomes 1 and -2 becomes 6.
     */
    public void setSelectedItem(int item) {
        if (item > itemCount) {
            selectedItem = 1;
        } else if (item < 1) {
            selectedItem = itemCount;
        } else {
            selectedItem = item;
        }
    }
}
