/*
 * Main translation screen: a text field for the word, an exclusive list of the user's chosen
 * directions, and commands to translate, change directions, open the language selection screen,
 * show the about text and exit. rebuildUi builds the whole screen from stored settings and keeps
 * any typed text. setLanguages replaces only the direction list after DirectionForm returns. On
 * translate, the chosen direction's name is mapped to a short code through the parallel arrays
 * languageNames and languageCodes, a TranslateTask is scheduled, a wait screen is shown, and the
 * request is queued on the client. The client's callback cancels the task and opens a ResultForm.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class MainForm extends Form implements CommandListener {

    /**
     * Set by the constructor. Callbacks and other screens reach the form through getInstance.
     */
    private static MainForm instance = null;

    /**
     * Delay before the scheduled TranslateTask runs: 60000 ms, one minute.
     */
    private final int timeoutMillis = 60000;

    private Command
            translateCommand = null,
            changeDirectionCommand = null,
            changeLanguageCommand = null,
            
            aboutCommand = null,
            exitCommand = null;

    /**
     * Exit confirmation commands. They are created anew each time exit is chosen and matched by
     * identity in commandAction.
     */
    private Command
            yesCommand = null,
            noCommand = null;
    
    /**
     * Code of the last request, for example "en_fr" for "Eng -> Fr".
     */
    private String
            languageCode = "";
    
    // Graphic elements that need to be accessed at different points of application
    public TextField inputField = null;
    /**
     * Its entries come from the stored list and may be any subset of languageNames, so its indexes
     * need not match languageNames or languageCodes.
     */
    public ChoiceGroup languageGroup = null;
    /**
     * Direction name last read from or written to settings. It pre-selects the list in rebuildUi
     * and lets translate skip saving an unchanged choice.
     */
    private String savedLanguage = "";
    
    // copyright info
    public String aboutText = "";
    
    /**
     * One timer for the form's lifetime; each translate schedules a new task on it.
     */
    private Timer timer = new Timer();
    private TranslateTask task = null;
    
    // names of the available translation directions
    public static final String[] languageNames = {
                "Arabic -> Eng",
                "Chn_simp -> Eng",
                "Chn_trad -> Eng",
                "Eng -> Arabic",
                "Eng -> Chn_simp",
                "Eng -> Chn_trad",
                "Eng -> Dutch",
                "Eng -> Fr",
                "Eng -> Ger",
                "Eng -> Grk",
                "Eng -> It",
                "Eng -> Jpn",
                "Eng -> Kor",
                "Eng -> Prt",
                "Eng -> Rus",
                "Eng -> Span",
                "Dutch -> Eng",
                "Dutch -> Fr",
                "Fr -> Eng",
                "Fr -> Ger",
                "Fr -> It",
                "Fr -> Dutch",
                "Fr -> Span",
                "Ger -> Eng",
                "Ger -> Fr",
                "Grk -> Eng",
                "It -> Eng",
                "It -> Fr",
                "Jpn -> Eng",
                "Kor -> Eng",
                "Prt -> Eng",
                "Rus -> Eng",
                "Span -> Eng",
                "Span -> Fr"
                };
    
    // short direction codes sent with translation requests
    private static final String[] languageCodes = {
        "ar_en",
        "zh_en",
        "zt_en",
        "en_ar",
        "en_zh",
        "en_zt",
        "en_nl",
        "en_fr",
        "en_de",
        "en_el",
        "en_it",
        "en_ja",
        "en_ko",
        "en_pt",
        "en_ru",
        "en_es",
        "nl_en",
        "nl_fr",
        "fr_en",
        "fr_de",
        "fr_it",
        "fr_nl",
        "fr_es",
        "de_en",
        "de_fr",
        "el_en",
        "it_en",
        "it_fr",
        "ja_en",
        "ko_en",
        "pt_en",
        "ru_en",
        "es_en",
        "es_fr"
        };

    /**
     * The static instance is set before rebuildUi because rebuildUi registers that instance as the
     * command listener.
     */
    public MainForm() {
        super(Translator.getAppTag());
        
        instance = this;
        
        rebuildUi();

        }

    /**
     * Rebuilds every item and command from scratch, so it can run more than once. Items are
     * deleted from the last index down, which keeps the remaining indexes valid. The typed text is
     * carried into the new field, and the commands are replaced with new ones that take current
     * labels.
     */
    public void rebuildUi () {
        int i;
        // First, delete all elements from screen
        for (i=size()-1; i >= 0; i--) delete(i);
        
        String copy = "";
        
        // On the first call there is no field yet, so the new one starts empty.
        if (null != inputField) {
            copy = inputField.getString();
            }
        // Holds up to 100 characters of any kind.
        inputField = new TextField(
                Translator.strings.getString("text"),
                copy,
                100,
                TextField.ANY);
        append(inputField);

        String languageList = "";
        // On first run nothing is stored, so the empty string gives an empty choice group and
        // nothing is pre-selected.
        if (!Translator.settings.isFirstRun()) {
            // Restore languages from settings
            languageList = Translator.settings.getLanguageList();
            savedLanguage = Translator.settings.getSelectedLanguage();
            }
        // The stored form is each name followed by '!'. For example, "Eng -> Fr!Fr -> Eng!" gives
        // two entries.
        Vector languageVector = splitLanguages(languageList);
        languageGroup = new ChoiceGroup(
                Translator.strings.getString("selectLanguage") + ":",
                ChoiceGroup.EXCLUSIVE);
        for (i=0; i < languageVector.size(); i++) {
            languageGroup.append(languageVector.elementAt(i).toString(), null);
            }
        
        // Select the saved language
        for (i=0; i < languageGroup.size(); i++) {
            // Ticks the entry equal to the saved name; if none matches, nothing is changed here.
            if (languageGroup.getString(i).equals(savedLanguage)) {
                languageGroup.setSelectedIndex(i, true);
                }
            } /* next i */
        append(languageGroup);
        
        // Old commands are removed before new ones are added; otherwise each rebuild would leave
        // another copy in the menu.
        if (null != translateCommand)
            removeCommand(translateCommand);
        if (null != changeDirectionCommand)
            removeCommand(changeDirectionCommand);
        if (null != changeLanguageCommand)
            removeCommand(changeLanguageCommand);
        if (null != aboutCommand)
            removeCommand(aboutCommand);
        if (null != exitCommand)
            removeCommand(exitCommand);
        
        // Translate is the OK command with priority 1. The screen commands follow at 10, 20 and
        // 30, and exit comes at 50.
        translateCommand = new Command(
                Translator.strings.getString("translate"),
                Command.OK,
                1);
        
        changeDirectionCommand = new Command(
                Translator.strings.getString("changeDirection"),
                Command.SCREEN,
                10);
        changeLanguageCommand = new Command(
                Translator.strings.getString("changeLanguage"),
                Command.SCREEN,
                20);

        aboutCommand = new Command(
                Translator.strings.getString("about"),
                Command.SCREEN,
                30);
        
        exitCommand = new Command(
                Translator.strings.getString("exit"),
                Command.EXIT,
                50);

        addCommand(translateCommand);
        addCommand(changeDirectionCommand);
        addCommand(changeLanguageCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);

        // In the constructor this is the form itself, since instance was set just before
        // rebuildUi.
        setCommandListener(instance);
        
        // Built from the app tag and the value of the MIDlet-Version application property, read
        // from the running MIDlet.
        aboutText =
                Translator.getAppTag() + " \n\n" +
                Translator.strings.getString("version") + " " + Translator.getInstance().getAppProperty("MIDlet-Version") + " \n" +
                "\u00A9 2004-2006 " + "\nExample Soft " + "\n\nwww.examplesoft.example ";
        }

    public void commandAction(Command c, Displayable d) {
        if (c == translateCommand) {
            // With an empty field, an alert with the default timeout is shown, then this form
            // returns; no request is sent.
            if ("".equals(inputField.getString())) {
                Alert typeWord =
                        new Alert(
                        Translator.strings.getString("warning"),
                        Translator.strings.getString("typeWord"),
                        null,
                        AlertType.INFO);
                Translator.getDisplay().setCurrent(typeWord, instance);
                }
            else {
                // The stored name is written only when it differs from the one last read or
                // written.
                if (!savedLanguage.equals(languageGroup.getString(languageGroup.getSelectedIndex()))) {
                    Translator.settings.saveSelectedLanguage(languageGroup.getString(languageGroup.getSelectedIndex()));
                    savedLanguage = languageGroup.getString(languageGroup.getSelectedIndex());
                    }
                
                // Create a task that will timeout the operation
                task = new TranslateTask();
                // Scheduled before the request is queued; both callbacks cancel it through
                // getTask.
                timer.schedule(task, timeoutMillis);
                
                // The wait screen stays until a callback creates a ResultForm, whose constructor
                // makes itself current.
                WaitForm waitForm = new WaitForm("");
                Translator.getDisplay().setCurrent(waitForm);
                
                // The callbacks only build a ResultForm; nothing about the result is kept on this
                // form.
                TranslationListener translationListener = new TranslationListener () {
                    public void onSuccess(String translation, String alternatives) {
                        // getTask reads the field when the callback runs, so it cancels the task
                        // of the latest translate.
                        getTask().cancel();
                        // The word is read again from the field and shown with the translation;
                        // the note is empty.
                        new ResultForm(inputField.getString(), translation, "");
                        }

                    public void onError(String reason) {
                        getTask().cancel();
                        // An empty or null reason makes ResultForm show its generic
                        // can't-translate message.
                        new ResultForm(reason);
                        }
                    };
                // getClient may make a new client if the previous one was stopped, so the callback
                // is set on the client that will receive this request.
                Translator.getInstance().getClient().setCallback(translationListener);

                // Starts from the code at the selected index, then the loop replaces it with the
                // code whose name matches. For example, selecting "Fr -> Eng" at index 0 of the
                // user's list ends with "fr_en", index 18 of both arrays.
                languageCode = languageCodes[languageGroup.getSelectedIndex()];
                for (int i=0; i < languageNames.length; i++) {
                    if (languageNames[i].equals(languageGroup.getString(languageGroup.getSelectedIndex()))) {
                        languageCode = languageCodes[i];
                        }
                    } /* next i */
                
                // Every request from this screen sends an empty screen name and the fixed branch
                // "main".
                Translator.getInstance().getClient().enqueue(languageCode, inputField.getString(), "", "main");
                }
            }
        else if (c == changeLanguageCommand) {
            // A new selection screen is created each time.
            LanguageSelectScreen languageSelectScreen = new LanguageSelectScreen();
            Translator.getDisplay().setCurrent(languageSelectScreen);
            }
        else if (c == changeDirectionCommand) {
            // Passes every entry of the current list, selected or not, so DirectionForm ticks
            // exactly the directions shown here. They are already in languageNames order because
            // DirectionForm collected them that way.
            Vector selectedLanguages = new Vector();
            for (int i=0; i < languageGroup.size() ; i++) {
                selectedLanguages.addElement(languageGroup.getString(i));
                }
            DirectionForm directionForm = DirectionForm.getInstance();
            // setSelectedLanguages also makes that form current.
            directionForm.setSelectedLanguages(selectedLanguages);
            }
        else if (c == aboutCommand) {
            Alert about =
                    new Alert(
                    Translator.strings.getString("about"),
                    aboutText,
                    null,
                    AlertType.INFO);
            // The about alert stays until dismissed, then this form returns.
            about.setTimeout(Alert.FOREVER);
            Translator.getDisplay().setCurrent(about, instance);
            }
        else if (c == exitCommand) {
            // A plain confirmation form; this form also listens for its yes and no commands.
            Item[] exitAppItems = {
                    new StringItem(null, Translator.strings.getString("exitApp"))
                    };
            Form exitForm = new Form(
                    Translator.getAppTag(),
                    exitAppItems);
            yesCommand = new Command(
                    Translator.strings.getString("yes"),
                    Command.OK,
                    1);
            noCommand = new Command(
                    Translator.strings.getString("no"),
                    Command.BACK,
                    10);
            exitForm.addCommand(yesCommand);
            exitForm.addCommand(noCommand);
            exitForm.setCommandListener(instance);
            Translator.getDisplay().setCurrent(exitForm);
            }
        else if (c == yesCommand) {
            // Stops the client if one exists, then ends the MIDlet.
            Translator.getInstance().quitApp();
            }
        else if (c == noCommand) {
            Translator.getDisplay().setCurrent(instance);
            }
        }

    /**
     * Replaces only item 1, the direction list after the text field, so typed text stays. The new
     * group is built without pre-selecting savedLanguage. The list is then saved joined with '!'
     * and this form is shown.
     */
    public void setLanguages (Vector languages) {
        int i;
        // This check covers a form that holds only the text field.
        if (size() > 1) {
            delete(1);
            }
        languageGroup = new ChoiceGroup(
            Translator.strings.getString("selectLanguage") + ": ",
            ChoiceGroup.EXCLUSIVE);
        for (i=0; i < languages.size(); i++) {
            languageGroup.append(languages.elementAt(i).toString(), null);
            }
        append(languageGroup);
        
        // Saving a non-empty list is what makes isFirstRun false on later starts.
        Translator.settings.saveLanguageList(joinLanguages(languages));
        Translator.getDisplay().setCurrent(instance);
        }
    
    /**
     * Splits on '!' and keeps only text that is followed by a '!'. Text after the last '!' is
     * dropped, and "" gives an empty vector. For example, "A!!B!" gives [A, "", B].
     */
    private Vector splitLanguages (String input) {
        Vector languageList = new Vector();
        String currLanguage = "";
        for (int i=0; i < input.length(); i++) {
            if (input.charAt(i) == '!') {
                languageList.addElement(currLanguage);
                currLanguage = "";
                }
            else currLanguage += input.charAt(i);
            } /* next i */
        return languageList;
        }
    
    /**
     * Reverse of splitLanguages: each non-empty name is followed by '!', so [A, "", B] gives
     * "A!B!". Names must not contain '!', or they split in two when read back.
     */
    private String joinLanguages(Vector languages) {
        String result = "";
        for (int i=0; i < languages.size(); i++) {
            if (!"".equals(languages.elementAt(i))) {
                result += languages.elementAt(i) + "!";
                }
            }
        return result;
        }
    
    /**
     * Called by ResultForm's next command before this form is shown again.
     */
    public void clearInput () {
        inputField.setString("");
        }

    public static MainForm getInstance() {
        if (instance == null) {
            instance = new MainForm();
            }
        return instance;
        }

    /**
     * Lets the listener callbacks reach the task scheduled for the latest request.
     */
    private TranslateTask getTask() {
        return this.task;
        }

    }
