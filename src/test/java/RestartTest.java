/*
 * Runs this class's main twice as a child JVM against one temporary home, so the second run reads
 * the file record store that the first run wrote. Each child prints a final line, which run reads
 * back from a log file. The first child reports that it finished. The second reports the direction
 * list, the selected direction and the translate label, separated by '|'.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Two starts of the phone, each in a JVM of its own with the record store on disk under user.home
 * and microedition.locale "de": the first takes German from it, and what it saves wins on the second.
 */
public class RestartTest {

    @Test
    public void aRestartKeepsTheDirectionsTheChosenDirectionAndTheLanguage() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        assertEquals("first run done", run(home, "first"));
        // Expected: both stored directions, Eng -> Rus selected, and the translate label from the
        // Russian table, so the saved language wins over the "de" locale.
        assertEquals("Eng -> Ger!Eng -> Rus!|Eng -> Rus|\u041f\u0435\u0440\u0435\u0432\u0435\u0441\u0442\u0438", run(home, "second"));
        }

    private static String run(File home, String phase) throws Exception {
        File log = new File(home, phase + ".log");
        // The child gets this JVM's java binary and class path, headless AWT, the shared home and
        // a German device locale; stdout and stderr both go to the log.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                "-Duser.home=" + home, "-Dmicroedition.locale=de", "-Dfile.encoding=UTF-8",
                "RestartTest", phase).redirectErrorStream(true).redirectOutput(log).start();
        // A child still running after 60 s is killed, so the exit-code check below fails with the
        // log as its message.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(out, 0, p.waitFor());
        // Takes the last line. The newline search starts before the final character, which skips a
        // trailing newline: "a\nfirst run done\n" yields "first run done".
        return out.substring(out.lastIndexOf("\n", out.length() - 2) + 1).trim();
        }

    /** One start: "first" chooses directions, a direction and Russian, then exits; "second" reports. */
    public static void main(String[] args) {
        try {
            // Exits explicitly with 0 or 1 so the parent's exit-code check sees the result; failed
            // assertions are Throwables and also give 1.
            phase(args[0]);
            System.exit(0);
            } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
            }
        }

    private static void phase(String name) throws Exception {
        // A loopback proxy on port 1 gives this phase's requests no service to answer them, and
        // each translate ends on a result screen.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        Phone.start("file");
        if ("first".equals(name)) {
            // With no saved language, the direction screen comes up in German from
            // microedition.locale.
            Phone.directions();
            assertEquals("Richtungen w\u00e4hlen: ", Phone.current().getTitle());
            MainForm main = Phone.chooseDirections("Eng -> Ger", "Eng -> Rus");
            main.inputField.setString("house");
            translate(main, 1);
            Phone.press("changeLanguage");
            // Index 2 of the language list is Russian.
            Phone.waitFor(LanguageSelectScreen.class).setSelectedIndex(2, true);
            Phone.press("select");
            Phone.waitFor(MainForm.class);
            // Going back to the direction last stored before the rebuild stores it again.
            translate(main, 0);
            translate(main, 1);
            Phone.press("exit");
            Phone.waitFor(Form.class);
            Phone.press("yes");
            System.out.println("first run done");
            }
        else {
            // Directions are already saved, so the main screen is awaited directly.
            MainForm main = Phone.waitFor(MainForm.class);
            System.out.println(Phone.entries(main.languageGroup, false) + "|"
                    + main.languageGroup.getString(main.languageGroup.getSelectedIndex()) + "|"
                    + Translator.strings.getString("translate"));
            }
        }

    /**
     * Selects a direction by index, translates and goes Back, which leaves the main screen shown
     * for the next step.
     */
    private static void translate(MainForm main, int direction) throws Exception {
        main.languageGroup.setSelectedIndex(direction, true);
        Phone.press("translate");
        Phone.waitFor(ResultForm.class);
        Phone.press("back");
        Phone.waitFor(MainForm.class);
        }

    }
