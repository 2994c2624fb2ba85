/*
 * Switches the interface to German from the main screen and checks the saved locale, the new
 * labels and the typed text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Change language relabels the main and direction screens at once and saves the choice.
 */
public class LanguageTest {

    @Test
    public void germanRelabelsTheScreensAndIsSaved() throws Exception {
        Phone.start("memory");
        MainForm main = Phone.chooseDirections("Eng -> Ger");
        main.inputField.setString("Haus");

        Phone.press("changeLanguage");
        LanguageSelectScreen languages = Phone.waitFor(LanguageSelectScreen.class);
        // Entry 0 is English; the saved locale below shows that index 1 is German.
        assertEquals("English", languages.getString(0));
        languages.setSelectedIndex(1, true);
        Phone.press("select");

        Phone.waitFor(MainForm.class);
        assertEquals("German", Translator.settings.getLocale());
        assertEquals("Sprache:", main.languageGroup.getLabel());
        // The same MainForm object now carries German labels and still holds the typed word.
        assertEquals("Haus", main.inputField.getString());
        // Pressed by its German label.
        Phone.press("changeDirection");
        Phone.directions();
        assertEquals("Richtungen w\u00e4hlen: ", Phone.current().getTitle());
        }

    }
