// Stand-in for the game's remote score server, which these machines can't reach: a small HTTP
// server on 127.0.0.1 that keeps the scores in memory and takes the form fields that Net.Query
// posts (pass, action add/update/top10, id, nick, score). It is not part of the app.
// Start: java stubs/server/scoreserver/ScoreServer.java [port, 8080] [pass, the one Query sends]
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    public final Map<Integer, String> nicks = new HashMap<Integer, String>();
    public final Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
    private final String pass;

    public ScoreServer(int port, String pass) throws IOException {
        this.pass = pass;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::Handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "YOUR_API_PASSWORD");
    }

    private void Handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String answer = Answer(form);
        byte[] bytes = (answer == null ? "refused" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 403 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to one posted form, or null when it is refused.
     */
    public synchronized String Answer(Map<String, String> form) {
        if (!pass.equals(form.get("pass")))
            return null;
        String action = String.valueOf(form.get("action"));
        if (action.equals("top10")) {
            List<Integer> ids = new ArrayList<Integer>(scores.keySet());
            ids.sort((a, b) -> scores.get(b) - scores.get(a));
            List<String> rows = new ArrayList<String>();
            for (int id : ids.subList(0, Math.min(10, ids.size())))
                rows.add(nicks.get(id) + "-" + scores.get(id));
            return String.join(",", rows);
        }
        try {
            int id = action.equals("add") ? nicks.size() + 1 : Integer.parseInt(form.get("id"));
            if (!action.equals("add") && !(action.equals("update") && nicks.containsKey(id)))
                return null;
            int score = Integer.parseInt(form.get("score"));
            nicks.put(id, form.get("nick"));
            scores.put(id, score);
            return String.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
