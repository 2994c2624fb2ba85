/*
 * Persists the app's settings as records of one RMS record store, each at a fixed record ID. Each
 * read or write opens the store, works on one record and closes it again. Failures are swallowed:
 * a failed read returns an empty string and a failed write is ignored. Strings are stored with
 * writeUTF and the timestamp with writeLong. Whether a non-empty direction list is stored decides
 * isFirstRun, which the screens use to choose the start screen and whether to offer back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {

    private static SettingsStore instance = null;
    /**
     * Shared across calls, but opened and closed around every single access.
     */
    private static RecordStore store = null;
    
    /**
     * Designated use for records (records IDs):
     * 1: selectedLanguage - direction selected on the main screen
     * 2: languageList - all languages user choosed
     * 3: locale - e.g. English
     * 4: timestamp - time of the last application start
     */
    private final int
            selectedLanguageRecord = 1,
            languageListRecord = 2,
            localeRecord = 3,
            timestampRecord = 4;
    
    public SettingsStore() {
        instance = this;
        }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
            }
        return instance;
        }

    /**
     * An empty string means the list record is missing, unreadable or holds an empty list, and
     * every one of these counts as first run.
     */
    public boolean isFirstRun () {
        String record = readRecord(languageListRecord);
        if ("".equals(record)) return true;
        else return false;
        }
    
    /**
     * @returns the interface language name.
     */
    public String getLocale () {
        // Falls back to detection, which also saves its result, so later starts read it from the
        // record.
        String locale = readRecord(localeRecord);
        if ("".equals(locale)) {
            locale = detectLocale();
            }
        return locale;
        }

    public void saveLocale (String locale) {
        writeRecord(locale, localeRecord);
        }

    /**
     * Try to detect locale and save it.
     * Supports only Russian, German and English
     * @returns the name of detected locale
     */
    public String detectLocale () {
        String locale = "English";
        
        String shortName =
                System.getProperty("microedition.locale");
        
        // Only the first two characters are compared. For example, "de-DE" becomes "de".
        if (null == shortName || "".equals(shortName)) shortName = "en";
        else shortName = shortName.substring(0,2);
        
        // Any code other than "de" or "ru" keeps English.
        if ("de".equals(shortName)) locale = "German";
        else if ("ru".equals(shortName)) locale = "Russian";

        saveLocale(locale);
        return locale;
        }
    
    /**
     * @returns all user languages (as string)
     */
    public String getLanguageList () {
        return readRecord(languageListRecord);
        }
    
    public void saveLanguageList (String list) {
        writeRecord(list, languageListRecord);
        }
    
    /**
     * @returns name of the selected direction
     */
    public String getSelectedLanguage() {
        return readRecord(selectedLanguageRecord);
        }
    
    public void saveSelectedLanguage(String language) {
        writeRecord(language, selectedLanguageRecord);
        }
    
    public void saveTimestamp(long timestamp) {
        writeLongRecord(
                timestamp,
                timestampRecord
                );
        }

    private void openStore() {
        try {
            // Opened with create set to true, so the first access creates the store. On failure
            // the static field keeps its previous value.
            store = RecordStore.openRecordStore("Translator", true);
            }
        catch (RecordStoreException rse) {
            }
        catch (Exception e) {
            }
        }

    private void closeStore() {
        try {
            // Closes the store that openStore just opened; errors are ignored.
            store.closeRecordStore();
            }
        catch (RecordStoreException rse) {
            }
        catch (Exception e) {
            }
        }
    
    /**
     * Returns "" when the record is missing, holds no data, is not valid writeUTF data, or the
     * store fails. A one-byte placeholder made by writeRecord also reads as "", because readUTF
     * needs at least a two-byte length.
     */
    private String readRecord(int recordId) {
        String result = "";
        openStore();
        try {
            // Read byte array
            byte[] bytes = store.getRecord(recordId);
            // Put byte array into iputstream
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            // Read UTFs from that array stream
            DataInputStream dis = new DataInputStream(bis);
            result = dis.readUTF();
            }
        catch (RecordStoreException rse) {
            }
        catch (java.io.IOException ioe) {
            }
        catch (Exception e) {
            }
        // Reached on every path, since all exceptions are caught above.
        closeStore();
        return result;
        }
    
    /**
     * The string is encoded with writeUTF, a two-byte length followed by modified UTF-8 bytes.
     */
    private void writeRecord(String input, int recordId) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        openStore();
        try {
            dos.writeUTF(input);
            // Overwrites the record when it already exists.
            store.setRecord(
                    recordId,
                    os.toByteArray(),
                    0,
                    os.toByteArray().length );
            }
        catch (InvalidRecordIDException irie) {
            // No such record
            int index = 0;
            // Record IDs are handed out in sequence, so one-byte placeholders are added until the
            // returned ID equals recordId. For example, saving the locale (3) into a new store
            // adds records 1, 2 and 3, then overwrites 3.
            try {
                while (index != recordId) {
                    index = store.addRecord(new byte[1], 0, 1);
                    }
                
                store.setRecord(
                        recordId,
                        os.toByteArray(),
                        0,
                        os.toByteArray().length );
                }
            catch (Exception e) {
                }
            }
        catch (RecordStoreException rse) {
            }
        catch (java.io.IOException ioe) {
            }
        catch (Exception e) {
            }
        closeStore();
        }

    /**
     * Works like writeRecord but stores the eight bytes written by writeLong.
     */
    private void writeLongRecord(long number, int recordId) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(os);
        openStore();
        try {
            dos.writeLong(number);
            store.setRecord(
                    recordId,
                    os.toByteArray(),
                    0,
                    os.toByteArray().length
                    );
            }
        catch (InvalidRecordIDException irie) {
            // No such record
            int index = 0;
            try {
                while (index != recordId) {
                    index = store.addRecord(new byte[1], 0, 1);
                    }
                store.setRecord(
                        recordId,
                        os.toByteArray(),
                        0,
                        os.toByteArray().length
                        );
                }
            catch (Exception e) {
                }
            }
        catch (RecordStoreException rse) {
            }
        catch (java.io.IOException ioe) {
            }
        catch (Exception e) {
            }
        closeStore();
        }

    }
