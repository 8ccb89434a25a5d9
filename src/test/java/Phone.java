import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the Converter MIDlet in MicroEmulator (headless, memory record store, MicroEmulator's own
 * MIDlet class loader) and works it through the MIDP API, as a user's keys would.
 */
class Phone {

    final MIDlet midlet;
    final Display display;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        settle();
    }

    /** A new phone: MicroEmulator with an empty memory record store. */
    static Phone start() {
        stopRunning();
        Headless.main(new String[] {"--quiet", "--rms", "memory", "--appclasspath", "target/classes",
                "--propertiesjad", System.getProperty("suite.attributes"), "Converter"});
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the MIDlet again on the same phone, so on the record store left by the last run. */
    static Phone restart() {
        stopRunning();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    private static void stopRunning() {
        MIDletAccess running = MIDletBridge.getMIDletAccess();
        if (running != null) {
            try {
                running.destroyApp(true);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** Runs r on the phone's event thread, then waits until the events it queued are done. */
    void onPhone(final Runnable r) {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        await(done);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        settle();
    }

    /** Three rounds, as an event may queue another (a key a setCurrent, a setCurrent a hideNotify). */
    private void settle() {
        for (int round = 0; round < 3 && running(); round++) {
            final CountDownLatch done = new CountDownLatch(1);
            display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            await(done);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the phone did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** One of the MIDlet's private fields: the API gives no way to reach a screen's commands. */
    Object privateField(String name) {
        try {
            Field f = midlet.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(midlet);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    String label(String commandField) {
        return ((Command) privateField(commandField)).getLabel();
    }

    /** Gives the current screen the MIDlet command kept in the named field. */
    void press(String commandField) {
        command((Command) privateField(commandField));
    }

    void command(final Command c) {
        final Displayable d = current();
        onPhone(new Runnable() {
            public void run() {
                ((CommandListener) midlet).commandAction(c, d);
            }
        });
    }

    /** Picks entry i of the current list. */
    void choose(int i) {
        ((List) current()).setSelectedIndex(i, true);
        command(List.SELECT_COMMAND);
    }

    void key(final int code) {
        onPhone(new Runnable() {
            public void run() {
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
            }
        });
    }

    /** Selects item n of the main menu with its number key and opens it with FIRE. */
    Form open(int n) {
        key(Canvas.KEY_NUM0 + n);
        key(((Canvas) current()).getKeyCode(Canvas.FIRE));
        return (Form) current();
    }

    TextField textField(int i) {
        return (TextField) ((Form) current()).get(i);
    }

    /** Types text into field i of the current form, as its text box reports it. */
    void type(final int i, final String text) {
        final Form form = (Form) current();
        onPhone(new Runnable() {
            public void run() {
                textField(i).setString(text);
                ((ItemStateListener) form).itemStateChanged(form.get(i));
            }
        });
    }

    String[] values() {
        Form form = (Form) current();
        String[] values = new String[form.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = textField(i).getString();
        }
        return values;
    }

    String[] labels() {
        Form form = (Form) current();
        String[] labels = new String[form.size() + 1];
        labels[0] = form.getTitle();
        for (int i = 1; i < labels.length; i++) {
            labels[i] = form.get(i - 1).getLabel();
        }
        return labels;
    }

    /** Paints the menu canvas and returns the text it draws with the y where it is drawn. */
    Object[] painted() {
        final Object[] drawn = new Object[2];
        Graphics g = new Graphics() {
            public void drawImage(Image img, int x, int y, int anchor) {
            }

            public void setColor(int rgb) {
            }

            public void drawString(String s, int x, int y, int anchor) {
                drawn[0] = s;
                drawn[1] = Integer.valueOf(y);
            }
        };
        try {
            current().getClass().getMethod("paint", Graphics.class).invoke(current(), g);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return drawn;
    }

    /** The records of the store "converter212", or null where there is no such store. */
    static String[] store() throws Exception {
        String[] names = RecordStore.listRecordStores();
        if (names == null || !java.util.Arrays.asList(names).contains("converter212")) {
            return null;
        }
        RecordStore rs = RecordStore.openRecordStore("converter212", false);
        try {
            String[] records = new String[rs.getNumRecords()];
            for (int i = 0; i < records.length; i++) {
                records[i] = new String(rs.getRecord(i + 1));
            }
            return records;
        } finally {
            rs.closeRecordStore();
        }
    }
}
