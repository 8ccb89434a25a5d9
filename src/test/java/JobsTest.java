/*
 * Tests the Converter MIDlet job by job, driving it through the Phone helper the way a user's keys
 * and commands would. Most tests call menu to get a freshly booted emulator whose first-start
 * language list has already been answered, and then read screens, painted text, field values and
 * command labels back through Phone. Phone.start destroys any MIDlet still running before it
 * boots, so no test depends on another's screens. Settings written on exit are read back through
 * Phone.store from the record store converter212, and Phone.restart reuses that store for the next
 * start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/** One test for each job in the list of the MIDlet's jobs, numbered as there. */
public class JobsTest {

    /** A new phone on which the language at position i of the first-start list was picked. */
    static Phone menu(int language) {
        // Phone.start boots the emulator with an empty memory store, so the MIDlet opens on the
        // language list; choose then selects the entry and sends the list's select command.
        Phone phone = Phone.start();
        phone.choose(language);
        return phone;
    }

    /**
     * After an exit the emulator's current MIDlet is its launcher rather than the converter, so
     * running() is false; a non-null MIDlet access shows that the launcher was not shut down with
     * the converter.
     */
    static void assertEnded(Phone phone) {
        assertFalse(phone.running());
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertNotNull("the phone's launcher is still alive", MIDletBridge.getMIDletAccess());
    }

    @Test
    public void job01FirstStartShowsTheLanguageList() throws Exception {
        Phone phone = Phone.start();
        List list = (List) phone.current();
        assertEquals("Language", list.getTitle());
        assertEquals(2, list.size());
        assertEquals("English", list.getString(0));
        assertEquals("Slovenian", list.getString(1));
        assertEquals("Exit", phone.label("languageExitCommand"));
        // Only showing the list writes nothing, so no store named converter212 exists yet.
        assertNull(Phone.store());
    }

    @Test
    public void job02PickingALanguageShowsTheMenu() throws Exception {
        Phone phone = menu(0);
        assertTrue(phone.current() instanceof Canvas);
        // painted()[0] is the last string the menu's paint draws, which is the name of the
        // selected item; a fresh menu selects item 1.
        assertEquals("Length", phone.painted()[0]);
        assertEquals("Select", phone.label("selectCommand"));
        assertEquals("Language", phone.label("languageCommand"));
        assertEquals("Decimals", phone.label("decimalsCommand"));
        assertEquals("Exit", phone.label("exitCommand"));
        // A language file that can't be read is reported as an IOException.
        Class<?> reader = phone.midlet.getClass().getClassLoader().loadClass("ResourceReader");
        // The class must come from the MIDlet's own class loader, because the same name loaded by
        // the test's loader would be a separate class. Reflection wraps whatever the constructor
        // throws, so the IOException is checked as the cause.
        try {
            reader.getConstructor(String.class).newInstance("/xx-XX.txt");
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    @Test
    public void job03MenuKeysMoveTheSelectionAndOpenIt() {
        Phone phone = menu(0);
        Canvas menu = (Canvas) phone.current();
        String[] names = {"Length", "Volume", "Weight", "Temperature", "Speed", "Area"};
        // Counting down from 6 to 1 shows that each number key selects its own item, not that the
        // selection only steps forward.
        for (int n = 6; n >= 1; n--) {
            phone.key(Canvas.KEY_NUM0 + n);
            assertEquals(names[n - 1], phone.painted()[0]);
        }
        // The name is drawn near the bottom edge, for example at y = 320 - 16 - 3 = 301 on a
        // canvas 320 high with a 16-pixel font.
        assertEquals(menu.getHeight() - Font.getFont(0).getHeight() - 3, phone.painted()[1]);
        // From item 1, LEFT wraps round to item 6, RIGHT from 6 wraps back to 1, and the next
        // RIGHT steps on to 2.
        phone.key(menu.getKeyCode(Canvas.LEFT));
        assertEquals("Area", phone.painted()[0]);
        phone.key(menu.getKeyCode(Canvas.RIGHT));
        assertEquals("Length", phone.painted()[0]);
        phone.key(menu.getKeyCode(Canvas.RIGHT));
        assertEquals("Volume", phone.painted()[0]);
        // FIRE opens the selected item as a form titled with the item's name.
        phone.key(menu.getKeyCode(Canvas.FIRE));
        assertEquals("Volume", ((Form) phone.current()).getTitle());
        phone.press("backCommand");
        // After Back, key 4 selects Temperature, and the menu's Select command opens it just as
        // FIRE does.
        phone.key(Canvas.KEY_NUM4);
        phone.press("selectCommand");
        assertEquals("Temperature", ((Form) phone.current()).getTitle());
    }

    @Test
    public void job04Length() {
        Phone phone = menu(0);
        // open selects item 1 with its number key and fires it; labels() gives the form title
        // followed by each field's label, so field 0 is metres.
        phone.open(1);
        assertArrayEquals(new String[] {"Length", "Metre", "Inch", "Foot", "Yard", "Mile", "Kilometre"},
                phone.labels());
        phone.type(0, "5");
        // Metres are the source here: 5 m is 196.850393... inches, shown at the default five
        // decimals, and 16.40420 feet loses its trailing zero to read 16.4042.
        assertArrayEquals(new String[] {"5", "196.85039", "16.4042", "5.46807", "0.00311", "0.005"},
                phone.values());
        // The typed point stays, so the next digit follows it.
        phone.type(0, "1.");
        assertArrayEquals(new String[] {"1.", "39.37008", "3.28084", "1.09361", "0.00062", "0.001"},
                phone.values());
    }

    @Test
    public void job05Volume() {
        Phone phone = menu(0);
        phone.open(2);
        assertArrayEquals(new String[] {"Volume", "Litre", "Decilitre", "Fluid ounce (US)", "Quart (US)",
                "Gallon (US)", "Cup (US)"}, phone.labels());
        phone.type(4, "1");
        // One US gallon gives whole numbers in the other US units (128 fl oz, 4 quarts, 16 cups)
        // with no point, while 3.785411... litres round to 3.78541.
        assertArrayEquals(new String[] {"3.78541", "37.85412", "128", "4", "1", "16"}, phone.values());
    }

    @Test
    public void job06Weight() {
        Phone phone = menu(0);
        phone.open(3);
        assertArrayEquals(new String[] {"Weight", "Kilogram", "Gram", "Pound", "Ounce", "Stone"}, phone.labels());
        phone.type(0, "1");
        // 1 kg is 2.204622... lb, which rounds to 2.20462.
        assertArrayEquals(new String[] {"1", "1000", "2.20462", "35.27396", "0.15747"}, phone.values());
    }

    @Test
    public void job07Temperature() {
        Phone phone = menu(0);
        phone.open(4);
        assertArrayEquals(new String[] {"Temperature", "Celsius", "Fahrenheit", "Kelvin"}, phone.labels());
        // Any of the three fields can be the source, and typing into one rewrites the other two
        // from it.
        phone.type(0, "100");
        assertArrayEquals(new String[] {"100", "212", "373.15"}, phone.values());
        phone.type(1, "32");
        assertArrayEquals(new String[] {"0", "32", "273.15"}, phone.values());
        phone.type(2, "0");
        // 0 K is -273.15 C and -459.67 F.
        assertArrayEquals(new String[] {"-273.15", "-459.67", "0"}, phone.values());
        phone.type(0, "37.");
        // "37." keeps its point and converts as 37: 37 × 1.8 + 32 = 98.6.
        assertArrayEquals(new String[] {"37.", "98.6", "310.15"}, phone.values());
        // Negative values round away from zero and keep their sign below 0.001.
        phone.type(2, "252.15");
        assertArrayEquals(new String[] {"-21", "-5.8", "252.15"}, phone.values());
        phone.type(0, "-17.778");
        // -17.778 × 1.8 = -32.0004, and adding 32 leaves -0.0004 F, while -17.778 + 273.15 =
        // 255.372 K.
        assertArrayEquals(new String[] {"-17.778", "-0.0004", "255.372"}, phone.values());
    }

    @Test
    public void job08Speed() {
        Phone phone = menu(0);
        phone.open(5);
        assertArrayEquals(new String[] {"Speed", "m/s", "Knot", "mph", "km/h"}, phone.labels());
        phone.type(0, "10");
        // 10 m/s × 3.6 = 36 km/h.
        assertArrayEquals(new String[] {"10", "19.43844", "22.36936", "36"}, phone.values());
    }

    @Test
    public void job09Area() {
        Phone phone = menu(0);
        phone.open(6);
        assertArrayEquals(new String[] {"Area", "Square centimetre", "Square inch", "Square foot", "Square metre",
                "Acre", "Hectare", "Square kilometre", "Square mile"}, phone.labels());
        phone.type(3, "100");
        // 100 m² is 1000000 cm², and 0.0000386... square miles rounds up to 0.00004 at five
        // decimals.
        assertArrayEquals(new String[] {"1000000", "155000.31", "1076.39104", "100", "0.02471", "0.01", "0.0001",
                "0.00004"}, phone.values());
    }

    @Test
    public void job10WrongInputShowsTheAlertAndReturns() {
        Phone phone = menu(0);
        Form length = phone.open(1);
        // A value goes into field 1 first, so the check below shows that the refused input empties
        // the other fields instead of leaving their old text.
        phone.type(1, "5");
        phone.type(0, "-");
        Alert alert = (Alert) phone.current();
        assertEquals("Error", alert.getTitle());
        assertEquals("Invalid input", alert.getString());
        // The alert's Select command, sent while the alert is current, returns to the form that
        // raised it.
        phone.press("selectCommand");
        assertSame(length, phone.current());
        assertArrayEquals(new String[] {"-", "", "", "", "", ""}, phone.values());

        // A short timeout lets the alert dismiss itself; the loop polls for at most 100 × 50 ms =
        // 5 s before the form must be back.
        alert.setTimeout(100);
        phone.type(0, "-1");
        assertSame(alert, phone.current());
        for (int i = 0; i < 100 && phone.current() != length; i++) {
            sleep(50);
        }
        assertSame(length, phone.current());
        // The text that raised the alert stays in the field, so the user can go on editing it.
        assertEquals("-1", phone.values()[0]);

        phone.type(0, "5");
        // Emptying field 2 empties field 0 and all the others as well.
        phone.type(2, "");
        assertArrayEquals(new String[] {"", "", "", "", "", ""}, phone.values());
    }

    @Test
    public void job11DecimalsApplyToEveryScreen() {
        Phone phone = menu(0);
        phone.open(1);
        phone.press("backCommand");
        // Entry k of the Decimals list sets k + 1 decimals: 1 km is 39370.07874... inches, shown
        // with 1 to 5 decimals as entries 0 to 4 are picked.
        String[] inches = {"39370.1", "39370.08", "39370.079", "39370.0787", "39370.07874"};
        for (int entry = 0; entry < 5; entry++) {
            phone.press("decimalsCommand");
            List list = (List) phone.current();
            assertEquals("Decimals", list.getTitle());
            assertEquals("5 (default)", list.getString(4));
            phone.choose(entry);
            assertTrue(phone.current() instanceof Canvas);
            phone.open(1);
            phone.type(5, "1");
            assertEquals(inches[entry], phone.values()[1]);
            phone.press("backCommand");
        }
        // The setting also reaches a screen opened later: 100.123 C is 212.2214 F, shown with one
        // decimal as 212.2.
        phone.press("decimalsCommand");
        phone.choose(0);
        phone.open(4);
        phone.type(0, "100.123");
        assertEquals("212.2", phone.values()[1]);
    }

    @Test
    public void job12ChangeLanguageFromTheMenu() {
        Phone phone = menu(0);
        Displayable menu = phone.current();
        phone.open(1);
        phone.press("backCommand");
        phone.press("languageCommand");
        List list = (List) phone.current();
        assertEquals("Language", list.getTitle());
        // The list opened from the menu preselects the language in use, index 0 for English.
        assertEquals(0, list.getSelectedIndex());
        phone.choose(1);
        // Changing the language keeps the same menu canvas and relabels its items and commands in
        // place.
        assertSame(menu, phone.current());
        assertEquals("Dolžina", phone.painted()[0]);
        assertEquals("Izberi", phone.label("selectCommand"));
        assertEquals("Jezik", phone.label("languageCommand"));
        assertEquals("Decimalke", phone.label("decimalsCommand"));
        assertEquals("Izhod", phone.label("exitCommand"));
        phone.open(1);
        assertArrayEquals(new String[] {"Dolžina", "Meter", "Palec", "Čevelj", "Jard", "Milja", "Kilometer"},
                phone.labels());
        // The error alert is translated too.
        phone.type(0, "-");
        assertEquals("Napaka", ((Alert) phone.current()).getTitle());
        assertEquals("Neveljaven vnos", ((Alert) phone.current()).getString());
        phone.press("selectCommand");
        phone.press("backCommand");

        // When the language already in use is chosen again, the Command objects are left as they
        // are: the field still holds the very same instance.
        Object select = phone.privateField("selectCommand");
        phone.press("languageCommand");
        assertEquals("Jezik", ((List) phone.current()).getTitle());
        phone.choose(1);
        assertSame(menu, phone.current());
        assertSame(select, phone.privateField("selectCommand"));
    }

    @Test
    public void job13BackReturnsToTheMenu() {
        Phone phone = menu(0);
        Displayable menu = phone.current();
        // Back from each of the six forms returns to the one menu canvas rather than to a new one.
        for (int n = 1; n <= 6; n++) {
            phone.open(n);
            phone.press("backCommand");
            assertSame(menu, phone.current());
        }
        // The language and decimals lists also return to the menu on Back.
        phone.press("languageCommand");
        phone.press("backCommand");
        assertSame(menu, phone.current());
        phone.press("decimalsCommand");
        phone.press("backCommand");
        assertSame(menu, phone.current());
    }

    @Test
    public void job14ExitEndsTheMidletAndSavesTheSettings() throws Exception {
        Phone phone = Phone.start();
        // Exit from the first-start language list ends the MIDlet before any language is set, and
        // no store is written.
        phone.press("languageExitCommand");
        assertEnded(phone);
        assertNull(Phone.store());

        phone = menu(0);
        phone.press("decimalsCommand");
        // Entry 2 is saved as "3", next to the English resource path.
        phone.choose(2);
        phone.press("exitCommand");
        assertEnded(phone);
        assertArrayEquals(new String[] {"/en-UK.txt", "3"}, Phone.store());

        // Exit also works from each of the six forms. Each round starts a new phone with an empty
        // store, so the saved decimals are the default 5.
        for (int n = 1; n <= 6; n++) {
            phone = menu(1);
            phone.open(n);
            phone.press("exitCommand");
            assertEnded(phone);
            assertArrayEquals(new String[] {"/sl-SI.txt", "5"}, Phone.store());
        }
    }

    @Test
    public void job15NextStartOpensTheMenuWithTheSavedSettings() {
        Phone phone = menu(1);
        phone.press("decimalsCommand");
        phone.choose(1);
        phone.press("exitCommand");

        // restart keeps the record store, so the MIDlet skips the language list and opens the menu
        // in Slovenian.
        phone = Phone.restart();
        assertTrue(phone.current() instanceof Canvas);
        assertEquals("Dolžina", phone.painted()[0]);
        phone.open(1);
        assertEquals("Dolžina", ((Form) phone.current()).getTitle());
        phone.type(0, "5");
        // Entry 1 saved two decimals, so 196.850393... inches shows as 196.85.
        assertEquals("196.85", phone.values()[1]);
    }

    /**
     * An interruption becomes an AssertionError, so the test fails instead of going on early.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
