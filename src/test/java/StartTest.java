/*
 * Starts the phone on a fresh in-memory store and checks the first-run path. The splash comes
 * first, then the English direction screen with 34 directions, no sooner than 3 s after start. A
 * launch time is also written to the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstRunShowsTheSplashThenTheDirectionScreenInEnglish() throws Exception {
        long before = System.currentTimeMillis();
        Phone.start("memory");
        Phone.waitFor(SplashCanvas.class);

        ChoiceGroup directions = Phone.directions();
        // Measured from before start, so the splash must have lasted at least 3 s.
        assertTrue(System.currentTimeMillis() - before >= 3000);
        assertEquals(34, directions.size());
        assertEquals("Arabic -> Eng", directions.getString(0));
        assertEquals("Select directions: ", Phone.current().getTitle());
        // No locale on this JVM: English, and saved as the interface language.
        assertEquals("English", Translator.settings.getLocale());

        RecordStore store = RecordStore.openRecordStore("Translator", false);
        // Record 4 of the "Translator" store starts with the launch time as a long in
        // milliseconds, which must fall between the test's start and now.
        long launched = new DataInputStream(new ByteArrayInputStream(store.getRecord(4))).readLong();
        store.closeRecordStore();
        assertTrue(launched >= before && launched <= System.currentTimeMillis());
        }

    }
