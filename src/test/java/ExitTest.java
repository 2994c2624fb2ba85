/*
 * Checks the About alert text and the two-step exit. No returns to the main screen; Yes stops the
 * request client and leaves this Translator no longer the emulator's current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * About and Exit on the main screen; Yes ends the MIDlet, so this class runs in a JVM of its own.
 */
public class ExitTest {

    @Test
    public void aboutShowsTheVersionAndExitAsksFirst() throws Exception {
        Phone.start("memory");
        MainForm main = Phone.chooseDirections("Eng -> Ger");
        Phone.press("about");
        assertEquals("Translator+ \n\nVersion 1.0.0 \n\u00A9 2004-2006 \nExample Soft \n\nwww.examplesoft.example ",
                Phone.waitFor(Alert.class).getString());

        Phone.show(main);
        Phone.press("exit");
        // The confirmation is a plain Form, so waitFor matches it by exact class, and Phone.text
        // gives one line per item.
        Form confirm = Phone.waitFor(Form.class);
        assertEquals("Exit the application?\n", Phone.text(confirm));
        Phone.press("no");
        Phone.waitFor(MainForm.class);

        // The client is taken before Yes so the check applies to the instance in use at exit.
        Translator translator = Translator.getInstance();
        TranslationRequester client = translator.getClient();
        Phone.press("exit");
        Phone.waitFor(Form.class);
        Phone.press("yes");
        assertTrue(client.isStopped());
        assertNotSame(translator, MIDletBridge.getCurrentMIDlet());
        }

    }
