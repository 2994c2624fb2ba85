import java.util.TimerTask;

/**
 * Scheduled by MainForm for each request and cancelled by its listener, so it runs only when no
 * answer came in time: it stops the request client and shows the no-connection result.
 */
public class TranslateTask extends TimerTask {

    public void run() {
        // Translator.getClient replaces the stopped client on the next request.
        Translator.getInstance().getClient().stop();
        new ResultForm(Translator.strings.getString("noConnection"));
        }

    }
