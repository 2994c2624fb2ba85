/*
 * Lets the user tick which translation directions appear on the main screen. One form is shared:
 * the constructor stores itself in a static field and getInstance reuses it. The main screen calls
 * setSelectedLanguages to pre-tick its current list and show this form. The set command collects
 * the ticked names in languageNames order and hands them to MainForm.setLanguages, which rebuilds
 * the main list, saves it and switches back. Labels come from Translator.strings, so the string
 * table must be loaded first. Back is offered only when a direction list is already stored.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Screen for translation directions selection.
 * First run will start with this screen.
 */
public class DirectionForm extends Form implements CommandListener {

    /**
     * Last constructed form. The constructor overwrites it, so a form made with new
     * DirectionForm(), as the splash screen does, becomes the one getInstance returns.
     */
    private static DirectionForm instance = null;

    private Command
            setCommand = null,
            setAllCommand = null,
            clearAllCommand = null,
            backCommand = null;
    
    /**
     * Names ticked when set was last chosen, or the vector passed to setSelectedLanguages. It is
     * replaced each time, not cleared.
     */
    private Vector selectedItems = new Vector();
    
    // graphic elements
    private ChoiceGroup languageGroup = null;

    public DirectionForm() {
        super("");
        
        instance = this;
        
        // One checkbox per entry of MainForm.languageNames, so index i here matches index i there.
        // Both loops in commandAction and the loop in setSelectedLanguages depend on this.
        languageGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE, MainForm.languageNames, null);
        
        append(languageGroup);
        
        rebuildCommands();
        }

    /**
     * Recreates all four commands so their labels follow the current string table. Old commands
     * are removed first; otherwise a second call would add another copy of each to the menu.
     */
    public void rebuildCommands() {
        setTitle(Translator.strings.getString("selectDirection") + ": ");
        
        if (null != setCommand)
            removeCommand(setCommand);
        if (null != setAllCommand)
            removeCommand(setAllCommand);
        if (null != clearAllCommand)
            removeCommand(clearAllCommand);
        if (null != backCommand)
            removeCommand(backCommand);
        
        setCommand = new Command(
                Translator.strings.getString("set"),
                Command.SCREEN,
                10);
        
        setAllCommand = new Command(
                Translator.strings.getString("setAll"),
                Command.SCREEN,
                20);
        
        clearAllCommand = new Command(
                Translator.strings.getString("clearAll"),
                Command.SCREEN,
                30);
        
        backCommand = new Command(
                Translator.strings.getString("back"),
                Command.SCREEN,
                50);
        
        addCommand(setCommand);
        addCommand(setAllCommand);
        addCommand(clearAllCommand);
        // On first run no direction list is stored, so only set, set all and clear all are offered
        // and the user must choose directions to go on.
        if (!Translator.settings.isFirstRun())
            addCommand(backCommand);
        
        // The listener is the static instance, which is this form when called from the
        // constructor.
        setCommandListener(instance);
        }

    public void commandAction(Command c, Displayable d) {
        if (c == setCommand) {
            int i, n;
            // Ticked boxes are counted first, so an empty choice is rejected before anything is
            // collected or saved.
            n = 0;
            selectedItems = new Vector();
            for (i=0; i < MainForm.languageNames.length; i++) {
                if (languageGroup.isSelected(i)) n++;
                }
            if (n < 1) {
                Alert mustSelect =
                        new Alert(Translator.strings.getString("error"),
                        Translator.strings.getString("mustSelect"),
                        null,
                        AlertType.INFO);
                mustSelect.setTimeout(Alert.FOREVER);
                // The alert stays until dismissed, then the display returns to this form with its
                // ticks unchanged.
                Translator.getDisplay().setCurrent(mustSelect, instance);
                }
            else {
                // Names are collected in list order. For example, ticking "Fr -> Eng" and "Eng ->
                // Fr" yields [Eng -> Fr, Fr -> Eng], the order setSelectedLanguages later needs.
                for (i=0; i < MainForm.languageNames.length; i++) {
                    if (languageGroup.isSelected(i)) {
                        selectedItems.addElement(languageGroup.getString(i));
                        }
                    } /* next i */
                // MainForm rebuilds its choice group from these names, saves them and becomes the
                // current screen.
                MainForm.getInstance().setLanguages(selectedItems);
                }
            }
        else if (c == setAllCommand) {
            for (int i=0; i < languageGroup.size(); i++) {
                languageGroup.setSelectedIndex(i, true);
                }
            }
        else if (c == clearAllCommand) {
            for (int i=0; i < languageGroup.size(); i++) {
                languageGroup.setSelectedIndex(i, false);
                }
            }
        else if (c == backCommand) {
            // Leaves the ticks as they are; nothing is saved unless set is chosen.
            Translator.getDisplay().setCurrent(MainForm.getInstance());
            }
        }

    /**
     * This is a single forward pass, and p advances only on a match. So languages must list names
     * in languageNames order, e.g. "Eng -> Fr" before "Fr -> Eng". A name out of order stops all
     * later matches.
     */
    public void setSelectedLanguages (Vector languages) {
        this.selectedItems = languages;
        // Back is re-added here because this may run after the first list was saved, on a form
        // built without it.
        if (null != backCommand)
            removeCommand(backCommand);
        if (!Translator.settings.isFirstRun())
            addCommand(backCommand);
        setCommandListener(instance);
        int p, i;
        p = 0;
        for (i=0; i < MainForm.languageNames.length; i++) {
            // Every box is cleared before the match test, so any box not matched ends up unticked.
            languageGroup.setSelectedIndex(i, false);
            // Once every name has been matched, the remaining boxes are only cleared.
            if (selectedItems.size() < p + 1) continue;
            if (languageGroup.getString(i).equals(selectedItems.elementAt(p)) ) {
                languageGroup.setSelectedIndex(i, true);
                p++;
                }
            } /* next i */
        // This form is shown only after all ticks are set.
        Translator.getDisplay().setCurrent(instance);
        }

    public static DirectionForm getInstance() {
        if (instance == null) {
            instance = new DirectionForm();
            }
        return instance;
        }

    }
