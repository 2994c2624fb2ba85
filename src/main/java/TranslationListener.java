/**
 * Receives the outcome of one request from TranslationRequester.
 */
public interface TranslationListener {

    /**
     * The service answered with a translation; status carries the alternatives it sent.
     */
    public void onSuccess(String translation, String status);

    /**
     * The request failed; reason is the text to show.
     */
    public void onError(String reason);

    }
