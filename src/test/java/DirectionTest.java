/*
 * Drives the direction screen through Phone on an in-memory record store. It checks the first-run
 * rules, the Set all and Clear all commands, and that the chosen directions reach both the main
 * screen's group and the saved settings. Lists are compared as Phone.entries strings, where each
 * entry ends with '!'.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

/**
 * The direction screen, from the first run on: Set, Set all, Clear all, Back, and Change direction
 * on the main screen.
 */
public class DirectionTest {

    @Test
    public void directionsAreChosenSavedAndShownAgain() throws Exception {
        Phone.start("memory");
        ChoiceGroup group = Phone.directions();
        // On the first run Back must not be offered; assertMissing passes only when press finds no
        // command with that label.
        assertMissing("back");

        // Set with nothing ticked is refused with an alert and the first-run flag stays set, so
        // the direction screen is shown again before the next command.
        Phone.press("set");
        assertEquals("Select at least one direction.", Phone.waitFor(Alert.class).getString());
        assertTrue(Translator.settings.isFirstRun());

        Phone.show(DirectionForm.getInstance());
        Phone.press("setAll");
        // Splitting on '!' counts ticked entries; split drops the empty piece after the last '!',
        // so 34 pieces means all 34 directions are ticked.
        assertEquals(34, Phone.entries(group, true).split("!").length);
        Phone.press("clearAll");
        assertEquals("", Phone.entries(group, true));

        MainForm main = Phone.chooseDirections("Eng -> Ger", "Rus -> Eng");
        assertEquals("Eng -> Ger!Rus -> Eng!", Phone.entries(main.languageGroup, false));
        // Set also stores the directions as the same '!'-terminated list.
        assertEquals("Eng -> Ger!Rus -> Eng!", Translator.settings.getLanguageList());

        // Change direction shows the current directions ticked, and no others.
        Phone.press("changeDirection");
        Phone.directions();
        Phone.press("setAll");
        // Back after Set all drops the new ticks: the main screen keeps only the two directions
        // chosen before.
        Phone.press("back");
        Phone.waitFor(MainForm.class);
        assertEquals("Eng -> Ger!Rus -> Eng!", Phone.entries(main.languageGroup, false));
        Phone.press("changeDirection");
        assertEquals("Eng -> Ger!Rus -> Eng!", Phone.entries(Phone.directions(), true));
        }

    /**
     * Passes only when press throws AssertionError, which it does when the current screen has no
     * command with the key's label.
     */
    private static void assertMissing(String key) throws Exception {
        try {
            Phone.press(key);
            } catch (AssertionError expected) {
            return;
            }
        throw new AssertionError(key + " is offered");
        }

    }
