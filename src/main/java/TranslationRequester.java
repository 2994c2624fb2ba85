/*
 * Sends translation requests to an HTTP service from one background thread and reports each
 * outcome through a listener. enqueue adds a form-encoded body to a queue and wakes the worker,
 * which takes bodies in arrival order and posts each with up to retryCount attempts. parseResponse
 * then splits the reply into a translation and alternatives and calls onSuccess or onError. The
 * queue and the stopped flag are shared between callers and the worker under this object's
 * monitor, and setCallback must come before the first reply, since replies call the callback
 * directly.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class TranslationRequester implements Runnable {

    private String serviceUrl;
    private int retryCount;
    private TranslationListener callback = null;
    /**
     * Volatile so the worker sees a stop request outside the lock, both in its loop and after a
     * request finishes.
     */
    private volatile boolean stopped = false;
    /**
     * FIFO of request bodies; added and removed only while holding this object's monitor.
     */
    private Vector pending = new Vector();

    public TranslationRequester() {
        serviceUrl = "http://service.example/translator/translate";
        retryCount = 3;

        // The worker starts here and waits until the first enqueue.
        new Thread(this).start();
    }

    public void setCallback(TranslationListener callback) {
        this.callback = callback;
    }

    public synchronized void enqueue(String language, String text, String screen, String branch) {
        // Each element triggers one request and is its body, built from this call's values.
        pending.addElement("Text=" + text + "&Language=" + language + "&Branch=" + branch);

        // One worker thread exists, so a single notify is enough to wake it.
        notify();
    }

    public void run() {
        while (!stopped) {
            String item;

            synchronized (this) {
                // Rechecked after every wake-up, because stop also wakes the worker and a wake-up
                // can happen without new work.
                while (pending.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }

                    if (stopped) {
                        return;
                    }
                }

                // The head is removed under the lock, but the request is sent outside it, so
                // enqueue is not blocked during network I/O.
                item = (String) pending.elementAt(0);
                pending.removeElementAt(0);
            }

            sendRequest(item);
        }
    }

    private void sendRequest(String data) {

        // Counts down only on IOException: with 3, two failures then a success give a result,
        // while three failures set err.
        int attempt = retryCount;
        boolean err = false;

        HttpConnection conn = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        String result = "";

        while (attempt > 0) {
            try {
                conn = (HttpConnection) Connector.open(serviceUrl);
                conn.setRequestMethod(HttpConnection.POST);
                out = conn.openDataOutputStream();
                // writeUTF adds a two-byte length prefix, and readUTF below expects the same
                // framing in the reply.
                out.writeUTF(data);
                out.close();

                in = conn.openDataInputStream();
                result = in.readUTF();
                System.out.println("Response: " + result);

                // Ends the retry loop after a successful read.
                attempt = 0;

                in.close();
                conn.close();
            } catch (IOException e) { // connection fails or times out
                if (--attempt <= 0) {
                    err = true;
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }

                if (conn != null) {
                    try {
                        conn.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                err = true;

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }

                if (conn != null) {
                    try {
                        conn.close();
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }

                break;
            }
        }

        // A stopped client reports nothing, so a late answer can't replace a newer screen.
        if (stopped) {
            return;
        }

        if (err) {
            callback.onError(Translator.strings.getString("noConnection"));
        } else if ("".equals(result)) {
            callback.onError(Translator.strings.getString("noConnection"));
        } else {
            parseResponse(result);
        }
    }

    /**
     * For "Translate=hallo&Alternatives=hi", '=' is at 9 and '&' at 15, giving translation "hallo"
     * and alternatives "hi"; without '&' everything after the first '=' is the translation and
     * alternatives stay empty.
     */
    private void parseResponse(String data) {
        String translation;
        String alternatives = "";

        int firstEqualsIndex, ampersandIndex, secondEqualsIndex;

        firstEqualsIndex = data.indexOf("=");
        ampersandIndex = data.indexOf("&");
        secondEqualsIndex = data.indexOf("=", ampersandIndex);

        try {
            if (data.indexOf("Can't translate") != -1) {
                callback.onError(Translator.strings.getString("error") +
                        "#3: " + data);
            } else if (data.indexOf("Translate") == -1) {
                callback.onError(Translator.strings.getString("error") +
                        "#4: " + Translator.strings.getString("incompleteData"));
            } else {
                if (ampersandIndex != -1) {
                    translation = data.substring(firstEqualsIndex + 1, ampersandIndex);
                    alternatives = data.substring(secondEqualsIndex + 1, data.length());
                } else {
                    translation = data.substring(firstEqualsIndex + 1, data.length());
                }

                if ("".equals(translation)) {
                    callback.onError(Translator.strings.getString("error") +
                            "#5: " + Translator.strings.getString("incompleteData"));
                } else {
                    callback.onSuccess(translation, alternatives);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            callback.onError(Translator.strings.getString("error") +
                    "#6: " + Translator.strings.getString("incompleteData"));
        } catch (Exception e) {
            callback.onError(Translator.strings.getString("error") +
                    "#7: " + Translator.strings.getString("unknownError"));
        }
    }

    public void stop() {
        // Set before notify so the woken worker sees it; a request already being sent still
        // completes, but its answer is dropped.
        stopped = true;
        // notify requires holding the monitor that the worker waits on.
        synchronized (this) {
            notify();
        }
    }

    public boolean isStopped() {
        return stopped;
    }
}
