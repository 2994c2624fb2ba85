import javax.microedition.lcdui.Form;

/**
 * Form shown while a translation request is running
 *
 */
public class WaitForm extends Form {
    
    
    /**
     * Shows fixed "connect" and "wait" texts from the string table while a request runs.
     */
    public WaitForm(String stage) {
        super(Translator.strings.getString("connect"));
        append(Translator.strings.getString("wait"));
        }
    
    }
