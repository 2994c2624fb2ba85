import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Translator in MicroEmulator's Headless mode inside the test's JVM and works its screens
 * as a user does: soft-key commands go through the emulator's display, found by their labels.
 */
public class Phone {

    /** Starts the MIDlet with an RMS "memory" or "file" (under user.home); Headless returns once it is created. */
    public static void start(String rms) throws Exception {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "Translator", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        }

    public static Displayable current() {
        return Translator.getDisplay().getCurrent();
        }

    /** Waits up to 10 s (the splash takes 3) for a screen of exactly the given class. */
    public static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && d.getClass() == type) {
                return type.cast(d);
                }
            Thread.sleep(50);
            }
        throw new AssertionError("expected a " + type.getSimpleName() + " but the phone shows " + current());
        }

    /** Shows a screen again, as dismissing an alert does, and waits until it is shown. */
    public static void show(Displayable screen) throws InterruptedException {
        Translator.getDisplay().setCurrent(screen);
        waitFor(screen.getClass());
        }

    /** Presses the current screen's command whose label the string table gives for key. */
    public static void press(String key) throws Exception {
        String label = Translator.strings.getString(key);
        Displayable screen = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (label.equals(c.getLabel())) {
                MIDletBridge.getMIDletAccess(Translator.getInstance()).getDisplayAccess().commandAction(c, screen);
                return;
                }
            }
        throw new AssertionError("no command \"" + label + "\" on " + screen);
        }

    /** The first item of the direction screen, the list of directions. */
    public static ChoiceGroup directions() throws InterruptedException {
        return (ChoiceGroup) waitFor(DirectionForm.class).get(0);
        }

    /** Ticks the named entries of the direction screen and presses Set. */
    public static MainForm chooseDirections(String... names) throws Exception {
        ChoiceGroup group = directions();
        for (String name : names) {
            group.setSelectedIndex(indexOf(group, name), true);
            }
        press("set");
        return waitFor(MainForm.class);
        }

    public static int indexOf(ChoiceGroup group, String name) {
        for (int i = 0; i < group.size(); i++) {
            if (group.getString(i).equals(name)) {
                return i;
                }
            }
        throw new AssertionError("no entry " + name);
        }

    public static String entries(ChoiceGroup group, boolean tickedOnly) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < group.size(); i++) {
            if (!tickedOnly || group.isSelected(i)) {
                s.append(group.getString(i)).append('!');
                }
            }
        return s.toString();
        }

    /** The labels and texts of a form's items, one a line. */
    public static String text(Form form) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            s.append(item.getLabel() == null ? "" : item.getLabel());
            if (item instanceof StringItem) {
                s.append(((StringItem) item).getText());
                }
            s.append('\n');
            }
        return s.toString();
        }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
        }

    }
