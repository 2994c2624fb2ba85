/*
 * Runs an HttpServer double on a loopback port chosen by the system, makes it the MIDlet's HTTP
 * proxy, and starts one phone for the whole class with two directions chosen. The handler reads
 * each request body with readUTF into a queue the tests inspect. It answers with whatever string
 * the current test stored in reply, written with writeUTF. The proxy port is reset before each
 * test, since one test points it at a closed port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The translate job against a service double on loopback, which the MIDlet reaches as its proxy.
 */
public class TranslateTest {

    /**
     * Bodies of received requests in arrival order, cleared before each test.
     */
    private static final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    /**
     * Volatile because the server's handler thread reads what the test thread writes.
     */
    private static volatile String reply = "";
    private static int servicePort;
    private static MainForm main;
    /** While a test holds it, the service keeps its answer back. */
    private static final ReentrantLock answerHeld = new ReentrantLock();

    @BeforeClass
    public static void startServiceAndPhone() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Lock then unlock blocks the handler only while a test holds answerHeld; otherwise it
        // passes at once.
        server.createContext("/", exchange -> {
            requests.add(new DataInputStream(exchange.getRequestBody()).readUTF());
            answerHeld.lock();
            answerHeld.unlock();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            new DataOutputStream(body).writeUTF(reply);
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
            });
        server.start();
        servicePort = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        Phone.start("memory");
        main = Phone.chooseDirections("Eng -> Ger", "Eng -> Rus");
        }

    @Before
    public void pointTheProxyAtTheService() {
        System.setProperty("http.proxyPort", String.valueOf(servicePort));
        requests.clear();
        }

    private static String translate(String text, String direction) throws Exception {
        // Shows main again, since an earlier test may have left a result or an alert on screen.
        Phone.show(main);
        main.inputField.setString(text);
        main.languageGroup.setSelectedIndex(Phone.indexOf(main.languageGroup, direction), true);
        Phone.press("translate");
        return Phone.text(Phone.waitFor(ResultForm.class));
        }

    @Test
    public void aWordIsTranslatedInTheChosenDirection() throws Exception {
        reply = "Translate=\u0414\u043e\u043c&Alt=\u0417\u0434\u0430\u043d\u0438\u0435";
        assertEquals("Word: house\nTranslate: \u0414\u043e\u043c\n", translate("house", "Eng -> Rus"));
        // The body names the direction by its code, en_ru.
        assertEquals("Text=house&Language=en_ru&Branch=main", requests.poll(5, TimeUnit.SECONDS));
        assertEquals("Eng -> Rus", Translator.settings.getSelectedLanguage());
        }

    @Test
    public void anEmptyFieldWarnsAndSendsNothing() throws Exception {
        Phone.show(main);
        main.inputField.setString("");
        Phone.press("translate");
        assertEquals("Type a word to translate.", ((Alert) Phone.current()).getString());
        // No body arrives within a second, so no request was sent.
        assertEquals(null, requests.poll(1, TimeUnit.SECONDS));
        }

    @Test
    public void refusalsAndIncompleteRepliesGiveErrorResults() throws Exception {
        // A refusal text is shown with its error number; a reply without Translate and one with an
        // empty translation both read as incomplete data.
        String[][] cases = {
            {"Can't translate house", "\nError#3: Can't translate house\n"},
            {"Status=busy", "\nError#4: Incomplete data\n"},
            {"Translate=&Alt=Haus", "\nError#5: Incomplete data\n"},
            };
        for (String[] c : cases) {
            reply = c[0];
            assertEquals(c[1], translate("house", "Eng -> Ger"));
            }
        }

    @Test
    public void anUnreachableServiceGivesTheNoConnectionResult() throws Exception {
        // Binding and then closing a socket yields a port that nothing listens on.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        assertEquals("\nNo connection to the service.\n", translate("house", "Eng -> Ger"));
        }

    @Test
    public void aRequestNotAnsweredInTimeIsStoppedAndItsLateAnswerDropped() throws Exception {
        reply = "Translate=Haus&Alt=";
        // Holding the lock lets the service receive the request but not answer it.
        answerHeld.lock();
        Phone.show(main);
        main.inputField.setString("house");
        Phone.press("translate");
        Phone.waitFor(WaitForm.class);
        // take waits until the handler has read the body, so the request is outstanding before the
        // timer is inspected.
        requests.take();
        TranslationRequester client = Translator.getInstance().getClient();

        TimerTask timeout = (TimerTask) Phone.field(main, "task");
        // The timeout is scheduled more than 55 s ahead; running it directly skips the wait.
        assertTrue(timeout.scheduledExecutionTime() - System.currentTimeMillis() > 55000);
        timeout.run();
        assertTrue(client.isStopped());
        ResultForm result = Phone.waitFor(ResultForm.class);
        assertEquals("\nNo connection to the service.\n", Phone.text(result));
        // Releasing the lock lets the late answer go out; a second later the same result is still
        // shown, so the stopped client's answer changed nothing.
        answerHeld.unlock();
        Thread.sleep(1000);
        assertSame(result, Phone.current());
        }

    }
