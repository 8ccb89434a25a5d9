/*
 * Tests the rules behind the converter's screens: number formatting, the range each field accepts,
 * the temperature bounds in all three scales, saving and loading settings, and moving the menu
 * selection with UP and DOWN. Most tests open a form through JobsTest.menu and Phone.open and
 * check typed input with refused, which answers any error alert with Select and requires the same
 * form to come back. MIDlet classes are reached by reflection through the MIDlet's own class
 * loader, because the test's loader would give separate classes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules beneath the jobs: rounding, limits, the temperature range, the store and the menu moves. */
public class RulesTest {

    @Test
    public void formatRoundsWithACarryAndWritesNoExponent() throws Exception {
        Phone phone = JobsTest.menu(0);
        Form form = phone.open(1);
        // format is public on the form's class and is called by reflection. Its arguments are the
        // value, the decimals, and the most characters returned.
        Method format = form.getClass().getMethod("format", double.class, int.class, int.class);
        // 0.996 at two decimals rounds to 1.00: the carry runs into the integer part, then the
        // trailing zeros and the point are dropped.
        assertEquals("1", format.invoke(form, 0.996, 2, 12));
        // Double.toString would give 1.5E7 and 1.5E-4, while format writes plain digits for both.
        assertEquals("15000000", format.invoke(form, 1.5e7, 5, 12));
        assertEquals("12345678.9", format.invoke(form, 12345678.9, 5, 12));
        assertEquals("0.00015", format.invoke(form, 1.5e-4, 5, 12));
        // Past maxChars the text is cut, not rounded.
        assertEquals("123456.76543", format.invoke(form, 123456.7654321, 10, 12));
    }

    /** Types text into field i and tells whether the error alert came; the alert's command returns. */
    static boolean refused(Phone phone, int i, String text) {
        Form form = (Form) phone.current();
        phone.type(i, text);
        if (!(phone.current() instanceof Alert)) {
            return false;
        }
        // Select on the alert must bring back the very form that was typed into, or the helper
        // fails the test.
        phone.press("selectCommand");
        assertSame(form, phone.current());
        return true;
    }

    @Test
    public void conversionLimits() {
        Phone phone = JobsTest.menu(0);
        phone.open(1);
        // A value equal to the limit is taken; fields that would reach their limit stay empty.
        assertFalse(refused(phone, 0, "9999999"));
        // 9999999 m would be about 393700788 inches, 32808396 feet and 10936132 yards, so only
        // miles and kilometres are filled.
        assertArrayEquals(new String[] {"9999999", "", "", "", "6213.7113", "9999.999"}, phone.values());
        // A negative length and one past the limit both raise the alert.
        assertTrue(refused(phone, 0, "-1"));
        assertTrue(refused(phone, 0, "10000000"));
        // The field with the largest factor takes values up to its limit too.
        assertFalse(refused(phone, 4, "9999999"));
    }

    @Test
    public void temperatureRange() {
        Phone phone = JobsTest.menu(0);
        phone.open(4);
        // Absolute zero, -273.15 C, is the lowest value accepted and 50000 C is the highest, which
        // is 50000 × 1.8 + 32 = 90032 F and 50273.15 K.
        assertFalse(refused(phone, 0, "-273.15"));
        assertArrayEquals(new String[] {"-273.15", "-459.67", "0"}, phone.values());
        assertTrue(refused(phone, 0, "-273.16"));
        assertFalse(refused(phone, 0, "50000"));
        assertArrayEquals(new String[] {"50000", "90032", "50273.15"}, phone.values());
        assertTrue(refused(phone, 0, "50000.01"));
        // Fahrenheit and Kelvin keep the same range in their own units: -459.67 F gives -273.15 C.
        assertFalse(refused(phone, 1, "-459.67"));
        assertEquals("-273.15", phone.values()[0]);
        assertTrue(refused(phone, 1, "-459.68"));
        assertTrue(refused(phone, 2, "-0.01"));
        assertTrue(refused(phone, 2, "50273.16"));
    }

    @Test
    public void settingsStoreSavesAndLoadsThroughRecordStore() throws Exception {
        Phone phone = Phone.start();
        // newInstance runs the no-argument constructor on the class from the MIDlet's loader.
        Class<?> type = phone.midlet.getClass().getClassLoader().loadClass("SettingsStore");
        Object settings = type.newInstance();
        // Phone.start gave an empty memory store, so no store exists yet.
        assertEquals(Boolean.FALSE, type.getMethod("storeExists").invoke(settings));
        // Loading with no store writes the defaults.
        type.getMethod("load").invoke(settings);
        assertArrayEquals(new String[] {"/en-UK.txt", "5"}, Phone.store());

        type.getMethod("save", String.class, int.class).invoke(settings, "/sl-SI.txt", 3);
        assertArrayEquals(new String[] {"/sl-SI.txt", "3"}, Phone.store());
        // A second instance reads back what the first one saved.
        Object loaded = type.newInstance();
        assertEquals(Boolean.TRUE, type.getMethod("storeExists").invoke(loaded));
        type.getMethod("load").invoke(loaded);
        assertEquals("/sl-SI.txt", type.getMethod("getResourcePath").invoke(loaded));
        assertEquals(3, type.getMethod("getMode").invoke(loaded));

        // A store whose second record is missing is written anew as two records.
        RecordStore.deleteRecordStore("converter212");
        RecordStore rs = RecordStore.openRecordStore("converter212", true);
        // Record 1 holds the ten bytes of the path and record 2 is absent; loading keeps the path
        // and writes the default 5 decimals beside it.
        rs.addRecord("/sl-SI.txt".getBytes(), 0, 10);
        rs.closeRecordStore();
        type = phone.midlet.getClass().getClassLoader().loadClass("ConverterSettings");
        type.getMethod("loadSettings").invoke(type.newInstance());
        assertArrayEquals(new String[] {"/sl-SI.txt", "5"}, Phone.store());
    }

    @Test
    public void menuUpAndDownMoves() {
        Phone phone = JobsTest.menu(0);
        Canvas menu = (Canvas) phone.current();
        String[] names = {"Length", "Volume", "Weight", "Temperature", "Speed", "Area"};
        // Entry n - 1 of up and of down is the item the selection lands on from item n: up from 4
        // goes to 1, up from 1 wraps to 6, and down from 6 wraps to 1.
        int[] up = {6, 4, 5, 1, 2, 3};
        int[] down = {4, 5, 6, 2, 3, 1};
        for (int n = 1; n <= 6; n++) {
            // Each move starts from a number key, so no result depends on the move before it.
            phone.key(Canvas.KEY_NUM0 + n);
            phone.key(menu.getKeyCode(Canvas.UP));
            assertEquals("up from " + n, names[up[n - 1] - 1], phone.painted()[0]);
            phone.key(Canvas.KEY_NUM0 + n);
            phone.key(menu.getKeyCode(Canvas.DOWN));
            assertEquals("down from " + n, names[down[n - 1] - 1], phone.painted()[0]);
        }
    }
}
