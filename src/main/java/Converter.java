/*
 * Runs a unit converter as a MIDlet. startApp reads language name and file pairs from application
 * properties, then either shows a first-run language list or restores the saved language file and
 * decimals and opens the icon menu. showMainMenu loads texts for the current resource path,
 * recreates the shared commands and labels the menu. commandAction routes every event by
 * displayable and by command identity. Conversion screens, the two option lists and one shared
 * info alert are built lazily and cached, and a language change drops them all so they are rebuilt
 * in the new language; exitApp saves settings through destroyApp.
 */
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Converter extends MIDlet implements CommandListener {

    //formular za ekrane
    public Display display;
    /**
     * Created on the first showMainMenu call and reused after that; later calls only give it new
     * labels and commands.
     */
    private UnitMenuCanvas mainMenu;

    /**
     * These five commands are created again in showMainMenu with the current language.
     * commandAction compares commands by identity, so a screen still holding an older instance
     * would no longer match; releaseScreens prevents that on a language change.
     */
    private Command exitCommand;
    private Command backCommand;
    private Command selectCommand;

    private Command languageCommand;
    private Command decimalsCommand;

    /**
     * Used only on the first-run language list, which is built before any texts are loaded, so its
     * label is a literal.
     */
    private Command languageExitCommand;

    //ekrani
    private ReturnAlert infoScreen;
    /**
     * Each stays null until its first visit and again after releaseScreens.
     */
    private ConversionForm lengthScreen;
    private ConversionForm volumeScreen;
    private ConversionForm weightScreen;
    private ConversionForm speedScreen;
    private TemperatureForm temperatureScreen;
    private ConversionForm areaScreen;

    // izbor za jezik in izbor decimalk
    private List languageList;
    private List decimalsList;

    //delno plitev za vsak tip pretvorbe
    private RatedTextField[] lengthUnits = new RatedTextField[6];
    private RatedTextField[] volumeUnits = new RatedTextField[6];
    private RatedTextField[] weightUnits = new RatedTextField[5];
    private RatedTextField[] speedUnits = new RatedTextField[4];
    private RatedTextField[] temperatureUnits = new RatedTextField[3];
    private RatedTextField[] areaUnits = new RatedTextField[8];

    //zgornja in spodnja meja
    public static double upperBound = 9999999;
    public static double lowerBound = 9999999;

    //za citanje jezika iz datoteke
    private ResourceReader texts;

    //shranjevanje nastavitev
    private SettingsStore settings;

    /**
     * Parallel arrays: slot i holds the values of properties localename(i+1) and localefile(i+1).
     * Slots fill from 0 without gaps, so a position in languageList equals the slot index.
     */
    private String[] languageNames = new String[5];
    private String[] languageFiles = new String[5];

    /**
     * startApp can run again after pauseApp; this flag keeps initialisation to the first call.
     */
    private boolean firstStart = true;
    //spremenljivke
    public int decimals = SettingsStore.defaultMode; //predhodno izbrano število decimalk

    /**
     * Stays -1 until a language is selected or matched in startApp. It indexes languageFiles and
     * preselects the row in languageList.
     */
    public int languageIndex = -1; //indeks izbire jezika
    public int pendingIndex = -1;

    /**
     * The Display is fetched once here and shared with every conversion form.
     */
    public Converter() {
        display = Display.getDisplay(this);
    }

     //Nalaganje izbranega jezika in izpis glavnega menuja
    public void showMainMenu() {

        System.out.println("Start of createAll(): " + settings.getResourcePath());
        // Requires settings, which startApp creates first. On an IOException only a message is
        // printed, and the labels below read whatever texts holds.
        try {
            // startApp creates texts before this first runs, so normally the same reader reloads
            // in place.
            if (texts != null) {
                texts.load(settings.getResourcePath());
            } else {
                texts = new ResourceReader(settings.getResourcePath());
            }
        } catch (IOException IOe) {
            System.out.println("An IO error occured when reading language texts");
        }

        // ukaze za izbor na glavnem menuju
        try {
            // The old commands must be removed before their fields are reassigned below, because
            // removeCommand needs the old references. Otherwise every language change would add
            // another set to the menu. Exceptions here are ignored.
            if (mainMenu != null) {
                if (selectCommand != null) {
                    mainMenu.removeCommand(selectCommand);
                }
                if (languageCommand != null) {
                    mainMenu.removeCommand(languageCommand);
                }
                if (decimalsCommand != null) {
                    mainMenu.removeCommand(decimalsCommand);
                }
                if (exitCommand != null) {
                    mainMenu.removeCommand(exitCommand);
                }
            }
        } catch (Exception e) {
        }
        // backCommand is not put on the menu; the lists and conversion screens get it.
        exitCommand = new Command(texts.lines[texts.code22], Command.BACK, 2);
        backCommand = new Command(texts.lines[texts.code23], Command.BACK, 1);
        selectCommand = new Command(texts.lines[texts.code25], Command.OK, 1);
        languageCommand = new Command(texts.lines[texts.code55], Command.SCREEN, 1);
        decimalsCommand = new Command(texts.lines[texts.code44], Command.SCREEN, 1);


       //glavno menu
        if (mainMenu == null) {
            System.out.println(" First time..");
            // Labels are given in item order 1 to 6, and navigate opens the screen with the same
            // title for each number.
            mainMenu = new UnitMenuCanvas(this, texts.lines[texts.code1], texts.lines[texts.code2],
                    texts.lines[texts.code3], texts.lines[texts.code4], texts.lines[texts.code34], texts.lines[texts.code54]);
        } else {
            System.out.println(" Next time..");
            mainMenu.setLabels(texts.lines[texts.code1], texts.lines[texts.code2],
                    texts.lines[texts.code3], texts.lines[texts.code4], texts.lines[texts.code34], texts.lines[texts.code54]);
        }
        // Selection goes back to item 1 on every call. Without this, selectedItem would stay 0 and
        // paint would match no case.
        mainMenu.setSelectedItem(1);
        mainMenu.addCommand(selectCommand);
        mainMenu.addCommand(languageCommand);
        mainMenu.addCommand(decimalsCommand);
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);

        // Requests collection of the screens that releaseScreens dropped before a language change.
        System.gc();
        display.setCurrent(mainMenu);
        
    }

    /**
     * Built once and shared by every conversion form, which takes it as a constructor argument. It
     * keeps its labels until releaseScreens nulls it. When shown, commandAction sends its events
     * back to the screen given by getReturnTo.
     */
    private void ensureInfoScreen() {
        // obvestilo, ki ga uporabljajo ekrani za pretvorbo
        if (infoScreen == null) {
            infoScreen =
                    new ReturnAlert(texts.lines[texts.code42], texts.lines[texts.code43]);
            if (selectCommand != null) {
                infoScreen.addCommand(selectCommand);
                infoScreen.setCommandListener(this);
            }
        }
    }
//odstranjevanje ekranov z uporabo garbage colectorja
    public void releaseScreens() {
        // Called by handleLanguageCommand before showMainMenu. Dropping every cached list and
        // screen forces them to be rebuilt with the new texts and the newly created commands. The
        // show methods allocate the unit arrays again.
        languageList = null;
        decimalsList = null;
        lengthScreen = null;
        areaScreen = null;
        volumeScreen = null;
        weightScreen = null;
        speedScreen = null;
        temperatureScreen = null;
        lengthUnits = null;
        volumeUnits = null;
        weightUnits = null;
        speedUnits = null;
        temperatureUnits = null;
        areaUnits = null;
                infoScreen = null;
        System.gc();
    }

    /**
     * Built with localized title and backCommand. Entries follow slot order, so getSelectedIndex
     * maps directly into languageFiles.
     */
    private void ensureLanguageList() {
        // Ekran izbora jezika
        if (languageList == null) {
            languageList = new List(texts.lines[texts.code55], Choice.IMPLICIT);
            // Skips empty slots, so with two languages the list has two rows.
            for (int sl = 0; sl < 5; sl++) {
                if (languageNames[sl] != null) //if language name exists
                {
                    languageList.append(languageNames[sl], null);
                }
            }
            languageList.addCommand(backCommand);
            languageList.setCommandListener(this);
        }
    }

    /**
     * Five entries. handleDecimalsCommand maps position p to mode p + 1, so the fifth entry is
     * mode 5.
     */
    public void ensureDecimalsList() {
        // ekran za izbor decimalk
        if (decimalsList == null) {
            // Positions 0 to 3 show the digits 1 to 4, and the fifth label comes from texts.
            decimalsList = new List(texts.lines[texts.code44], Choice.IMPLICIT);
            decimalsList.append("1", null);
            decimalsList.append("2", null);
            decimalsList.append("3", null);
            decimalsList.append("4", null);
            decimalsList.append(texts.lines[texts.code45], null);
            decimalsList.addCommand(backCommand);
            decimalsList.setCommandListener(this);
        }
    }

    /**
     * Reads localename1 with localefile1, then localename2 and so on, stopping at the first
     * missing name. Example: names 1 and 2 exist and 3 does not, so slots 0 and 1 are filled and
     * the loop stops; localename4 is never read even if present.
     */
    public void loadLanguages() {
        boolean addLanguages = true;
        int index = 1;
        while (addLanguages) {
            if (getAppProperty("localename" + index) == null) {
                addLanguages = false;
            } else {
                languageNames[index - 1] = getAppProperty("localename" + index);
                // Only the displayed name is replaced with a fixed literal; the matching file
                // entry stays as read.
                if (languageNames[index - 1].equals("Chinese")) {
                    languageNames[index - 1] = "\u00e4\u00b8\u00ad\u00e6\u2013\u2021";
                }
                languageFiles[index - 1] = getAppProperty("localefile" + index);
                index++;
            }
        }
    }

//po zagonu aplikacije
    public void startApp() {
        // Both branches end with firstStart cleared, so a resume after pause keeps the current
        // screen and state.
        if (firstStart) {
            texts = new ResourceReader();
            settings = new SettingsStore();
           //nalaganje jezika iz jar
            loadLanguages();
            
            // With no stored settings, the list gets a literal title and its own exit command
            // because no language texts exist yet. A selection reaches handleLanguageCommand,
            // which sets the resource path and calls showMainMenu.
            if (settings.storeExists() == false) { //ce je prva zagon aplikacije izpisi meni izbire jezikov
                languageList = new List("Language", Choice.IMPLICIT);
                for (int sl = 0; sl < 5; sl++) {
                    if (languageNames[sl] != null) //ce ime jezika obstaja
                    {
                        languageList.append(languageNames[sl], null);
                    }
                }
                languageExitCommand = new Command("Exit", Command.BACK, 2);
                languageList.addCommand(languageExitCommand);
                languageList.setCommandListener(this);
                display.setCurrent(languageList);
            } else { //ce aplikacija ze obstaja nalozi shranjene vrednosti
                // decimals is restored from the stored mode.
                settings.load();
                decimals = settings.getMode();

                // Finds the slot whose file equals the stored path. Example: with two languages
                // and the stored path equal to slot 1, languageIndex becomes 1. If neither filled
                // slot matches, equals is called on the null slot 2, throws, and the catch sets 0.
                int sl = 0;
                try {
                    for (; sl < 5; sl++) {
                        if (languageFiles[sl].equals(settings.getResourcePath())) {
                            languageIndex = sl;
                            break;
                        }
                    }
                } catch (Exception e) {
                    languageIndex = 0;
                }
                System.out.println(" Language  =:" + languageIndex);
                // izpis glavnega menuja
                showMainMenu();
            }
            firstStart = false;
        }
    }

    public void pauseApp() {
    }
//zapri aplikacijo
    public void destroyApp(boolean unconditional) {
        // Saves the chosen language file and decimals only once a language exists. Otherwise no
        // store is written, and the next start shows the language list again.
        if (languageIndex != -1) {
            settings.save(languageFiles[languageIndex], decimals);
        }
    }

    /**
     * notifyDestroyed does not call destroyApp, so it is called first to save settings.
     */
    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Numbers 1 to 6 follow the canvas item order, and each screen's title is the label the canvas
     * shows for that item; 7 exits.
     */
    public void navigate(int selected) {
        // Must run before any show method, since the forms receive infoScreen when constructed.
        ensureInfoScreen();
       
        switch (selected) {
            case 1:
                showLength();
                // The cached screen is cleared on every visit so it opens with empty fields.
                lengthScreen.clearAll();
                display.setCurrent(lengthScreen);
                break;
            case 2:
                showVolume();
                volumeScreen.clearAll();
                display.setCurrent(volumeScreen);
                break;
            case 3:
                showWeight();
                weightScreen.clearAll();
                display.setCurrent(weightScreen);
                break;
            case 4:
                showTemperature();
                temperatureScreen.clearAll();
                display.setCurrent(temperatureScreen);
                break;
            case 5:
                showSpeed();
                speedScreen.clearAll();
                display.setCurrent(speedScreen);
                break;
            case 6:
                showArea();
                areaScreen.clearAll();
                display.setCurrent(areaScreen);
                break;
            case 7:
                exitApp();
                break;
            default:
                break;
        }
    }
    //control handlers
    public void handleLanguageCommand(Command c, Displayable d) {
        // SELECT_COMMAND is what an IMPLICIT list sends when a row is chosen.
        if (c == List.SELECT_COMMAND) {
            int language = languageList.getSelectedIndex();
            // Choosing the current language just returns to the menu without rebuilding. On first
            // run languageIndex is -1, so any row triggers the full setup.
            if (languageIndex != language) {
                languageIndex = language;

                // Screens are released first so none keeps the old commands. The path is set
                // before showMainMenu because showMainMenu reads it to load texts.
                releaseScreens();
                settings.setResourcePath(languageFiles[languageIndex]);
                showMainMenu();
            } else {
                display.setCurrent(mainMenu);
            }
        } else if (c == exitCommand || c == languageExitCommand) {
            exitApp();
        } else if (c == backCommand) {
            display.setCurrent(mainMenu);
        }
    }

//handle izbire decimalk
    public void handleDecimalsCommand(Command c, Displayable d) {
        if (c == backCommand) {
            display.setCurrent(mainMenu);
        }
        if (c == List.SELECT_COMMAND) {
            int position = decimalsList.getSelectedIndex();
            // Position p becomes mode p + 1; choosing the entry labelled 3 gives position 2 and
            // decimals 3.
            if (position < 5) {
                decimals = position + 1;
            } else {
                decimals = SettingsStore.defaultMode;
            }
            // Keeps the store's mode in step with decimals. commandAction reads it to preselect
            // this list, and the show methods pass it to new forms.
            settings.setMode(decimals);
            display.setCurrent(mainMenu);
        }
    }

    /**
     * One listener serves every displayable. exitCommand is checked first because the menu and
     * every conversion screen carry it.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            exitApp();
        }
        if (d == mainMenu) {
            if (c == selectCommand) {
                navigate(mainMenu.getSelectedItem());
            } else if (c == languageCommand) {
                ensureLanguageList();
                // Highlights the active language; after a first-run selection this is the row just
                // chosen.
                languageList.setSelectedIndex(languageIndex, true);
                display.setCurrent(languageList);
            } else if (c == decimalsCommand) {
                ensureDecimalsList();
                // Modes 1 to 5 map to rows 0 to 4; mode 3 selects row 2.
                decimalsList.setSelectedIndex(settings.getMode() - 1, true);
                display.setCurrent(decimalsList);
            }
        } else if (d == lengthScreen || d == volumeScreen || d == weightScreen || d == temperatureScreen || d == speedScreen || d == areaScreen) {
            if (c == backCommand) {
                display.setCurrent(mainMenu);
            }
        } else if (d == languageList) {
            handleLanguageCommand(c, d);
        } else if (d == decimalsList) {
            handleDecimalsCommand(c, d);
        }

        // izpis conversion form oken 

        if (d == infoScreen) {
            display.setCurrent(infoScreen.getReturnTo());
        }
    }
//prikazi conversion form

    public void showLength() {
        // Created once and cached. Precision is set again on every visit so a change of decimals
        // applies to the cached screen.
        if (lengthScreen == null) {
            lengthUnits = new RatedTextField[6];
            // Only the rate argument differs between fields. The rates keep exact ratios: 30480 is
            // 12 times 2540, and 91440 is 3 times 30480.
            lengthUnits[0] = new RatedTextField(texts.lines[texts.code6], "", 12, 5, true, 100000, upperBound);
            lengthUnits[1] = new RatedTextField(texts.lines[texts.code7], "", 12, 5, true, 2540, upperBound);
            lengthUnits[2] = new RatedTextField(texts.lines[texts.code8], "", 12, 5, true, 30480, upperBound);
            lengthUnits[3] = new RatedTextField(texts.lines[texts.code32], "", 12, 5, true, 91440, upperBound);
            lengthUnits[4] = new RatedTextField(texts.lines[texts.code31], "", 12, 5, true, 160934400, upperBound);
            lengthUnits[5] = new RatedTextField(texts.lines[texts.code33], "", 12, 5, true, 100000000, upperBound);
            lengthScreen = new ConversionForm(texts.lines[texts.code1], lengthUnits, infoScreen, display, settings.getMode());
            lengthScreen.addCommand(exitCommand);
            lengthScreen.addCommand(backCommand);
            lengthScreen.setCommandListener(this);
        }
        lengthScreen.setPrecision(decimals);
    }

    public void showVolume() {
        // Same build-once pattern as showLength. Here 236588.2375 is 8 times 29573.5296875,
        // 946352.95 is 32 times it, and 3785411.8 is 4 times 946352.95.
        if (volumeScreen == null) {
            volumeUnits = new RatedTextField[6];
            volumeUnits[0] = new RatedTextField(texts.lines[texts.code9], "", 12, 5, true, 1000000, upperBound);
            volumeUnits[1] = new RatedTextField(texts.lines[texts.code10], "", 12, 5, true, 100000, upperBound);
            volumeUnits[2] = new RatedTextField(texts.lines[texts.code11], "", 12, 5, true, 29573.5296875, upperBound);
            volumeUnits[3] = new RatedTextField(texts.lines[texts.code35], "", 12, 5, true, 946352.95, upperBound);
            volumeUnits[4] = new RatedTextField(texts.lines[texts.code13], "", 12, 5, true, 3785411.8, upperBound);
            volumeUnits[5] = new RatedTextField(texts.lines[texts.code12], "", 12, 5, true, 236588.2375, upperBound);
            volumeScreen = new ConversionForm(texts.lines[texts.code2], volumeUnits, infoScreen, display, settings.getMode());
            volumeScreen.addCommand(exitCommand);
            volumeScreen.addCommand(backCommand);
            volumeScreen.setCommandListener(this);
        }
        volumeScreen.setPrecision(decimals);
    }

    public void showWeight() {
        // 45359237 is 16 times 2834952.3125, and 635029318 is 14 times 45359237.
        if (weightScreen == null) {
            weightUnits = new RatedTextField[5];
            weightUnits[0] = new RatedTextField(texts.lines[texts.code14], "", 12, 5, true, 100000000, upperBound);
            weightUnits[1] = new RatedTextField(texts.lines[texts.code15], "", 12, 5, true, 100000, upperBound);
            weightUnits[2] = new RatedTextField(texts.lines[texts.code17], "", 12, 5, true, 45359237, upperBound);
            weightUnits[3] = new RatedTextField(texts.lines[texts.code16], "", 12, 5, true, 2834952.3125, upperBound);
            weightUnits[4] = new RatedTextField(texts.lines[texts.code36], "", 12, 5, true, 635029318, upperBound);
            weightScreen = new ConversionForm(texts.lines[texts.code3], weightUnits, infoScreen, display, settings.getMode());
            weightScreen.addCommand(exitCommand);
            weightScreen.addCommand(backCommand);
            weightScreen.setCommandListener(this);
        }
        weightScreen.setPrecision(decimals);
    }

    public void showSpeed() {
        // The first rate is 1, and 0.2777777777777778 is 1/3.6.
        if (speedScreen == null) {
            speedUnits = new RatedTextField[4];
            speedUnits[0] = new RatedTextField(texts.lines[texts.code38], "", 12, 5, true, 1, upperBound);
            speedUnits[1] = new RatedTextField(texts.lines[texts.code40], "", 12, 5, true, 0.5144444444444445, upperBound);
            speedUnits[2] = new RatedTextField(texts.lines[texts.code39], "", 12, 5, true, 0.44704, upperBound);
            speedUnits[3] = new RatedTextField(texts.lines[texts.code37], "", 12, 5, true, 0.2777777777777778, upperBound);
            speedScreen = new ConversionForm(texts.lines[texts.code34], speedUnits, infoScreen, display , settings.getMode());
            speedScreen.addCommand(exitCommand);
            speedScreen.addCommand(backCommand);
            speedScreen.setCommandListener(this);
        }
        speedScreen.setPrecision(decimals);
    }

    public void showTemperature() {
        // All three fields share rate 1 and a size argument of 10 instead of 12. They go to
        // TemperatureForm rather than ConversionForm, so the rate does not tell them apart.
        if (temperatureScreen == null) {
            temperatureUnits = new RatedTextField[3];
            temperatureUnits[0] = new RatedTextField(texts.lines[texts.code18], "", 10, 5, true, 1, upperBound);
            temperatureUnits[1] = new RatedTextField(texts.lines[texts.code19], "", 10, 5, true, 1, upperBound);
            temperatureUnits[2] = new RatedTextField(texts.lines[texts.code41], "", 10, 5, true, 1, upperBound);
            temperatureScreen = new TemperatureForm(texts.lines[texts.code4], temperatureUnits, infoScreen, display, settings.getMode());
            temperatureScreen.addCommand(exitCommand);
            temperatureScreen.addCommand(backCommand);
            temperatureScreen.setCommandListener(this);
        }
        temperatureScreen.setPrecision(decimals);
    }

    public void showArea() {
        // 929.0304 is 144 times 6.4516, and 10000000000.0 is 100 times 100000000.
        if (areaScreen == null) {
            areaUnits = new RatedTextField[8];
            areaUnits[0] = new RatedTextField(texts.lines[texts.code46], "", 12, 5, true, 1, upperBound);
            areaUnits[1] = new RatedTextField(texts.lines[texts.code51], "", 12, 5, true, 6.4516, upperBound);
            areaUnits[2] = new RatedTextField(texts.lines[texts.code47], "", 12, 5, true, 929.0304, upperBound);
            areaUnits[3] = new RatedTextField(texts.lines[texts.code48], "", 12, 5, true, 10000, upperBound);
            areaUnits[4] = new RatedTextField(texts.lines[texts.code52], "", 12, 5, true, 40468564.2, upperBound);
            areaUnits[5] = new RatedTextField(texts.lines[texts.code53], "", 12, 5, true, 100000000, upperBound);
            areaUnits[6] = new RatedTextField(texts.lines[texts.code49], "", 12, 5, true, 10000000000.0, upperBound);
            areaUnits[7] = new RatedTextField(texts.lines[texts.code50], "", 12, 5, true, 25899881100.0, upperBound);
            areaScreen = new ConversionForm(texts.lines[texts.code54], areaUnits, infoScreen, display, settings.getMode());
            areaScreen.addCommand(exitCommand);
            areaScreen.addCommand(backCommand);
            areaScreen.setCommandListener(this);
        }
        areaScreen.setPrecision(decimals);
    }
}
