/*
 * Stand-in for the game's global score server, which can't be had here. JDK only, runs on
 * loopback:
 *
 *     java stubs/ScoreServer.java PORT
 *
 * and the game is pointed at it with -Dsamesame.scores.url=http://127.0.0.1:PORT/scores
 *
 * Each request carries one player's figures as query parameters (id, name, score, percent,
 * challenges; %XX escapes). The server keeps one row per player (id and name), replaces it with
 * the newest figures, and answers with all rows ranked by score, best first, one a line:
 * "index TAB highlight TAB name TAB score TAB percent TAB challenges", where index counts from 0,
 * highlight is 2 on the row of the player who asked and 0 elsewhere, and the name is %XX-escaped.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final Map<String, Map<String, String>> rows = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("score server on http://127.0.0.1:" + server.getAddress().getPort() + "/scores");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String key = q.get("id") + "/" + q.get("name");
        int status = 200;
        StringBuilder out = new StringBuilder();
        synchronized (rows) {
            if (q.get("name") == null) {
                status = 400;
            } else {
                Map<String, String> row = new HashMap<>();
                row.put("name", q.get("name"));
                for (String f : new String[] {"score", "percent", "challenges"})
                    row.put(f, String.valueOf(toInt(q.get(f))));
                rows.put(key, row);
                List<Map.Entry<String, Map<String, String>>> ranked = new ArrayList<>(rows.entrySet());
                ranked.sort((a, b) -> Integer.compare(toInt(b.getValue().get("score")),
                                                      toInt(a.getValue().get("score"))));
                for (int i = 0; i < ranked.size(); i++) {
                    Map<String, String> r = ranked.get(i).getValue();
                    out.append(i).append('\t')
                       .append(ranked.get(i).getKey().equals(key) ? 2 : 0).append('\t')
                       .append(escape(r.get("name"))).append('\t')
                       .append(r.get("score")).append('\t')
                       .append(r.get("percent")).append('\t')
                       .append(r.get("challenges")).append('\n');
                }
            }
        }
        byte[] body = out.toString().getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
        }
        return q;
    }

    // %XX escapes are single bytes (ISO-8859-1); every other character stands for itself
    private static String unescape(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String escape(String s) {
        StringBuilder e = new StringBuilder();
        for (byte v : s.getBytes(StandardCharsets.ISO_8859_1)) {
            int c = v & 0xFF;
            if (Character.isLetterOrDigit(c) && c < 128) e.append((char) c);
            else e.append('%').append(String.format("%02X", c));
        }
        return e.toString();
    }
}
