/*
 * Shows a one-choice list of three languages and, when a choice is confirmed, saves that
 * language's code, swaps the shared string table for that language and rebuilds the main and
 * direction screens before showing the main form. Display names come from the string table in use
 * at construction, while a parallel array holds fixed codes, so index i in both arrays names the
 * same language.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LanguageSelectScreen extends List
        implements CommandListener {

    private Command selectCommand =
            new Command(Translator.strings.getString("select"), Command.STOP, 1);
    private Command backCommand =
            new Command(Translator.strings.getString("back"), Command.SCREEN, 20);

    /**
     * Parallel to languageCodes: entry i is the shown label for the code at the same index, so
     * adding a language means growing both arrays and both sets of assignments.
     */
    private String languageNames[] = new String[3];
    private String languageCodes[] = new String[3];

    public LanguageSelectScreen() {
        super(Translator.strings.getString("selectLanguage"), List.IMPLICIT);

        languageNames[0] = Translator.strings.getString("english");
        languageNames[1] = Translator.strings.getString("german");
        languageNames[2] = Translator.strings.getString("russian");

        languageCodes[0] = "English";
        languageCodes[1] = "German";
        languageCodes[2] = "Russian";

        for (int i = 0; i < languageNames.length; i++) {
            append(languageNames[i], null);
        }

        addCommand(selectCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable screen) {
        if (command == selectCommand || command == List.SELECT_COMMAND) {
            // Any exception ends the switch without notice and leaves this list on screen, even if
            // the locale was already saved.
            try {
                int idx = getSelectedIndex();
                // A selected index of -1 means nothing is selected, and falling back to 0 picks
                // the first language instead of failing on the array access.
                if (idx == -1) idx = 0;
                Translator.settings.saveLocale(languageCodes[idx]);
                // The table is replaced before the rebuild calls below, so they run once the
                // shared table already holds the new language.
                Translator.strings = new StringTable(languageCodes[idx], true);
                MainForm.getInstance().rebuildUi();
                DirectionForm.getInstance().rebuildCommands();
                Translator.getDisplay().setCurrent(MainForm.getInstance());
            } catch (Exception e) {
                // ignore
            }
        } else if (command == backCommand) {
            Translator.getDisplay().setCurrent(MainForm.getInstance());
        }
    }
}
