/*
 * Shows the outcome of one translation, either the word with its translation or an error message,
 * and becomes the current screen as soon as it is constructed. Both public constructors chain to
 * the no-argument one, which adds the commands and sets the display, then append their own
 * content. Its commands return to the main screen, show the about text kept by MainForm, or ask
 * for confirmation before quitting.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class ResultForm extends Form implements CommandListener {
    
    
    /**
     * Lets commandAction return to this result after the about alert or the exit prompt.
     */
    private ResultForm self = null;
    /**
     * Field initializers read labels from Translator.strings, so the string table must be loaded
     * before any ResultForm is built.
     */
    private Command
            nextCommand = new Command(
                Translator.strings.getString("next"),
                Command.STOP,
                5),
            backCommand = new Command(
                Translator.strings.getString("back"),
                Command.SCREEN,
                10),
            aboutCommand = new Command(
                Translator.strings.getString("about"),
                Command.SCREEN,
                20);
    
    private Command exitCommand = new Command(
                Translator.strings.getString("exit"),
                Command.EXIT,
                50);

    /**
     * Commands of the exit prompt. This form listens for them, so choosing no can come back to
     * this result.
     */
    private Command
            yesCommand = new Command(
                Translator.strings.getString("yes"),
                Command.OK,
                1),
            noCommand = new Command(
                Translator.strings.getString("no"),
                Command.BACK,
                10);

    
    /**
     * Default constructor
     */
    public ResultForm() {
        super(Translator.strings.getString("result"));
        self = this;
        
        addCommand(nextCommand);
        addCommand(backCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        
        // The form becomes current here, before the other constructors append their items.
        Translator.getDisplay().setCurrent(this);
        }

    /**
     * Create form from error string
     * @param errorText
     */
    public ResultForm(String errorText) {
        this();
        // Empty or null error text falls back to the localized can't-translate and try-again
        // lines.
        if ("".equals(errorText) || null == errorText) {
            append(
                    "\n" +
                    Translator.strings.getString("can'tTranslate") + "\n" +
                    Translator.strings.getString("tryAgain"));
            }
        else append("\n" + errorText);
        }
    
    /**
     * Create string from result of translation
     * @param inputText
     * @param outputText
     * @param note shown below the translation unless empty
     */
    public ResultForm (String inputText, String outputText, String note) {
        this();
        append(new StringItem(Translator.strings.getString("word") + ": ", inputText));
        append(new StringItem(Translator.strings.getString("translate") + ": ", outputText));
        // The note goes on its own line after the two labelled items.
        if (!"".equals(note)) append("\n" + note);
        }

    /**
     * Respond to user interaction
     */
    public void commandAction(Command c, Displayable d) {
        // Next clears the typed word before returning to the main screen; back keeps it.
        if (c == nextCommand) {
            MainForm.getInstance().clearInput();
            Translator.getDisplay().setCurrent(MainForm.getInstance());
            }
        else if (c == backCommand) {
            Translator.getDisplay().setCurrent(MainForm.getInstance());
            }
        else if (c == aboutCommand) {
            Alert about = new Alert(
                    Translator.strings.getString("about"),
                    MainForm.getInstance().aboutText,
                    null,
                    AlertType.INFO);
            about.setTimeout(Alert.FOREVER);
            // Once dismissed, the display returns to this result.
            Translator.getDisplay().setCurrent(about, self);
            }
        else if (c == exitCommand) {
            Item[] exitAppItems = {
                    new StringItem(null, Translator.strings.getString("exitApp"))
                    };
            Form exitForm = new Form(Translator.getAppTag(), exitAppItems);
            exitForm.addCommand(yesCommand);
            exitForm.addCommand(noCommand);
            // The prompt uses this form's yes and no commands, so no returns here and not to the
            // main screen.
            exitForm.setCommandListener(self);
            Translator.getDisplay().setCurrent(exitForm);
            }
        else if (c == yesCommand) {
            Translator.getInstance().quitApp();
            }
        else if (c == noCommand) {
            Translator.getDisplay().setCurrent(self);
            }
        }
    
    }
