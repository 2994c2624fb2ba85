import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The result screen's commands: Back keeps the typed word, Next clears it, About, and No on the
 * exit form returns to the result.
 */
public class ResultTest {

    private static ResultForm translate() throws Exception {
        Phone.press("translate");
        return Phone.waitFor(ResultForm.class);
        }

    @Test
    public void backKeepsTheWordNextClearsItAndNoReturnsToTheResult() throws Exception {
        // Nothing listens at the proxy, so every request ends on the no-connection result.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        Phone.start("memory");
        MainForm main = Phone.chooseDirections("Eng -> Ger");
        main.inputField.setString("house");

        translate();
        Phone.press("back");
        Phone.waitFor(MainForm.class);
        assertEquals("house", main.inputField.getString());

        ResultForm result = translate();
        Phone.press("about");
        assertEquals(main.aboutText, Phone.waitFor(Alert.class).getString());
        Phone.show(result);
        Phone.press("exit");
        Phone.waitFor(Form.class);
        Phone.press("no");
        assertSame(result, Phone.waitFor(ResultForm.class));

        Phone.press("next");
        Phone.waitFor(MainForm.class);
        assertEquals("", main.inputField.getString());
        }

    }
