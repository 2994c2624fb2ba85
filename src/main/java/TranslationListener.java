/**
 * Receives the outcome of one request from TranslationRequester.
 */
public interface TranslationListener {

    /**
     * The service answered with a translation and the alternatives it sent, "" if none.
     */
    public void onSuccess(String translation, String alternatives);

    /**
     * The request failed; reason is the text to show.
     */
    public void onError(String reason);

    }
