/*
 * Exercises StringTable on resource files: a sample table with escapes and dropped lines, German
 * and Russian against every key of English.properties, and two locales that must fail to load.
 * Unknown keys and bad tables both surface as IllegalArgumentException.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/**
 * The rules of the string tables that label every screen.
 */
public class StringTableTest {

    @Test
    public void escapesAreDecodedAndLinesHoldingHashAreDropped() {
        StringTable table = new StringTable("Sample", true);
        assertEquals("Value", table.getString("plain"));
        // The escaped value is compared with the decoded characters, not the escape text.
        assertEquals("\u0414\u0430 \u00e4", table.getString("escaped"));
        assertEquals("no newline", table.getString("last"));
        assertUnknown(table, "with");
        // "with" appears only on a line holding '#', so the whole line is dropped and the key is
        // unknown.
        assertUnknown(table, "missing");
        }

    @Test
    public void germanAndRussianHoldEveryEnglishKey() throws Exception {
        Properties english = new Properties();
        english.load(getClass().getResourceAsStream("/English.properties"));
        for (String locale : new String[] {"German", "Russian"}) {
            StringTable table = new StringTable(locale, true);
            for (Object key : english.keySet()) {
                // getString throws for an unknown key, so finishing the loop without an exception
                // proves both tables hold every English key.
                table.getString((String) key);
                }
            }
        }

    @Test
    public void aLineWithoutEqualsSignOrAMissingFileIsRejected() {
        for (String locale : new String[] {"Broken", "Klingon"}) {
            try {
                // Broken has a line without '='; Klingon has no file.
                new StringTable(locale, true);
                fail(locale + " was loaded");
                } catch (IllegalArgumentException expected) {
                }
            }
        }

    private static void assertUnknown(StringTable table, String key) {
        try {
            table.getString(key);
            fail(key + " was found");
            } catch (IllegalArgumentException expected) {
            // The message quotes the key exactly.
            assertEquals("Unknown key \"" + key + "\"", expected.getMessage());
            }
        }

    }
