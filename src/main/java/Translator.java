/*
 * MIDlet entry point that holds the display, the shared settings store, the localized string table
 * and the translation client. The constructor loads strings for the stored or detected locale
 * before any screen is built, since every screen reads its labels from them. startApp then shows
 * the splash screen, which chooses the first working screen.
 */
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Translator extends MIDlet {

    private static Translator instance = null;
    private Display display = null;
    
    private final int cacheMinutes = 60;
    private final int millisPerDay = 24 * 60 * 60 * 1000;
    
    /**
     * Created during class initialization, before the constructor reads the locale from it.
     */
    public static SettingsStore settings = SettingsStore.getInstance();
    public static StringTable strings = null;

    private TranslationRequester client = null;

    public Translator() {
        instance = this;

        strings = new StringTable(settings.getLocale(), true);
        display = Display.getDisplay(instance);
        }

    static public String getAppTag() {
        return "Translator+";
        }
    
    public void startApp() {
        // No current screen means a fresh start, so only then is the start time saved.
        if (Display.getDisplay(instance).getCurrent() == null) {
            long timestamp = new Date().getTime();
            settings.saveTimestamp(timestamp);
            }
        // The splash is shown on every call, including a resume.
        Display.getDisplay(instance).setCurrent(new SplashCanvas());
        }

    public void pauseApp() { }

    public void destroyApp(boolean unconditional) { }

    public static Display getDisplay () {
        return instance.display;
        }

    public static Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
            }
        return instance;
        }

    public void quitApp() {
        // The client is stopped before the MIDlet reports itself destroyed.
        if (client != null) {
            client.stop();
            }
        
        destroyApp(false);
        notifyDestroyed();
        }

    public TranslationRequester getClient() {
        // A missing or stopped client is replaced with a new one, which later requests then use.
        if (this.client == null || this.client.isStopped()) {
            this.client = new TranslationRequester();
            }
        return this.client;
        }
    
    }
