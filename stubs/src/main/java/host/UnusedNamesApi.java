// Stand-in for the unused-names web API that UnusedPlayerNameGenerator asks: an HTTP server on this
// machine's loopback at the port given, answering any path with a JSON array of {"name": ...} for
// the page asked, names made from its own words with min_length and max_length honoured. An optional
// second argument is the number of pages that have names; the pages after it give an empty array.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UnusedNamesApi {
    private static final String[] WORDS = {"Amber", "Brook", "Cedar", "Dune", "Ember", "Fern", "Gale", "Heron", "Iris", "Jade",
            "Kite", "Lumen", "Moss", "Nova", "Onyx", "Pike", "Quill", "Rowan", "Sage", "Thorn"};

    public static void main(String[] args) throws IOException {
        int pagesWithNames = args.length > 1 ? Integer.parseInt(args[1]) : Integer.MAX_VALUE;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            int page = Integer.parseInt(query.get("page"));
            int minLength = Integer.parseInt(query.getOrDefault("min_length", "1"));
            int maxLength = Integer.parseInt(query.getOrDefault("max_length", "16"));
            JsonArray names = new JsonArray();
            for (int i = 0; page <= pagesWithNames && i < WORDS.length; i++) {
                String name = WORDS[(page + i) % WORDS.length] + WORDS[(page * 7 + i * 3) % WORDS.length].toLowerCase() + page;
                name = name.substring(0, Math.min(name.length(), maxLength));
                if (name.length() < minLength) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("name", name);
                names.add(entry);
            }
            byte[] body = names.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("[api] unused-names API on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
