/*
 * Stand-in for the translation service, which cannot be had here. Plain Java SE, run as
 *   java stubs/TranslationServer.java PORT
 * It listens on 127.0.0.1 and answers every POST, whatever its URL, so the MIDlet reaches it
 * through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. The request body is one writeUTF
 * string "Text=<text>&Language=<code>&Branch=<branch>"; the reply is one writeUTF string,
 * "Translate=<translation>&Alt=<alternatives>", or a refusal containing "Can't translate".
 * Translations come from the word list stubs/words.txt (run it from the project's folder).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TranslationServer {

    /** "en_de hello" -> "Hallo|Servus": the translation, then the alternatives after '|'. */
    private final Map<String, String> words = new HashMap<>();

    TranslationServer(Path wordList) throws IOException {
        for (String line : Files.readAllLines(wordList, StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.isBlank() || line.startsWith("#") || eq < 0) {
                continue;
            }
            words.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
        }
    }

    String answer(String request) {
        int language = request.lastIndexOf("&Language=");
        int branch = request.lastIndexOf("&Branch=");
        if (!request.startsWith("Text=") || language < 0 || branch < language) {
            return "Can't translate: malformed request";
        }
        String text = request.substring("Text=".length(), language).trim();
        String code = request.substring(language + "&Language=".length(), branch);
        String found = words.get(code + " " + text.toLowerCase());
        if (found == null) {
            return "Can't translate \"" + text + "\" (" + code + ")";
        }
        int bar = found.indexOf('|');
        return bar < 0
                ? "Translate=" + found + "&Alt="
                : "Translate=" + found.substring(0, bar) + "&Alt=" + found.substring(bar + 1);
    }

    void handle(HttpExchange exchange) throws IOException {
        String request = new DataInputStream(exchange.getRequestBody()).readUTF();
        String reply = answer(request);
        System.out.println(exchange.getRequestURI() + " " + request + " -> " + reply);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new DataOutputStream(body).writeUTF(reply);
        exchange.sendResponseHeaders(200, body.size());
        exchange.getResponseBody().write(body.toByteArray());
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        TranslationServer service = new TranslationServer(Path.of("stubs", "words.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                service.handle(exchange);
            } catch (IOException e) {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Translation stand-in on 127.0.0.1:" + port);
    }
}
