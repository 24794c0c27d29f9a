/*
 * A stand-in for the app's API server (the address in ApiConfig.baseUrl), which can't be had, so
 * the app runs against this one on this machine. Written from the app's requests and parsers.
 * It serves, from data.json beside this class:
 * - POST /api with the form field "data" (Base64 of the request JSON); each method_name is answered
 *   with its data under "MELMERA": get_details, get_category, get_channels and get_movies by
 *   cat_id, search_channels and search_movies by title, token_data (token_list entries whose
 *   token_link points at /token/<t_id> here), post_channel_report and post_request (recorded, see
 *   reports() and requests(), and answered with a msg). An unknown method gets an empty array.
 * - POST /token/<t_id>: the token text as plain text with a filler character inserted at each
 *   distance 10, 22, 34, 46 and 58 from its end, the characters the app removes.
 * - GET /img/<name>: a small solid-colour PNG for the category, channel and movie images.
 * "${server}" in the data file stands for this server's address.
 */
package krakenstream.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ApiServer {
    /** Distances from the end of the token_link reply at which the app deletes a character. */
    private static final int[] FILLER_AT = {10, 22, 34, 46, 58};
    private static final String FILLERS = "zqxjk";

    private final HttpServer http;
    private final JsonObject data;
    /**
     * Kept in memory only, so they are lost when the server stops; nothing recorded here ever
     * changes what the later replies from data.json contain.
     */
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("${server}", "http://localhost:" + port())).getAsJsonObject();
        }
        http.createContext("/api", ex -> answer(ex, () -> reply(request(ex))));
        http.createContext("/token/", ex -> answer(ex, () -> token(ex.getRequestURI().getPath().substring(7))));
        http.createContext("/img/", ex -> answer(ex, () -> image(ex.getRequestURI().getPath())));
    }

    /** Starts the server on the given port of this machine (0: a free one). */
    public static ApiServer start(int port) {
        try {
            // Binds to the loopback address only, so unlike the remote server this answers
            // requests from this machine alone; the backlog of 0 leaves the queue length to the
            // system default.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer server = new ApiServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address for ApiConfig.baseUrl. */
    public String url() {
        return "http://localhost:" + port() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** The post_channel_report requests received, each with its fields but method_name. */
    public List<Map<String, String>> reports() {
        return Collections.unmodifiableList(reports);
    }

    /** The post_request requests received, each with its fields but method_name. */
    public List<Map<String, String>> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** Starts on the port in args[0] (default 8080) and prints the url; the server's thread keeps running. */
    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    private record Reply(int status, String type, byte[] body) {
        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Answer {
        Reply get() throws IOException;
    }

    /** Sends what the answer gives; a request it can't read gets 400 with the reason. */
    private static void answer(HttpExchange ex, Answer answer) throws IOException {
        Reply reply;
        try {
            reply = answer.get();
        } catch (RuntimeException e) {
            reply = Reply.text(400, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    /** The request JSON from the form field "data" of the body (Base64, with or without line breaks). */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals("data")) {
                String base64 = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).replace('-', '+').replace('_', '/');
                byte[] json = Base64.getMimeDecoder().decode(base64);
                return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private Reply reply(JsonObject req) {
        String method = text(req, "method_name");
        JsonElement melmera;
        switch (method == null ? "" : method) {
            case "get_details":
                melmera = data.get("details");
                break;
            case "get_category":
                melmera = data.get("categories");
                break;
            case "get_channels":
                melmera = items("channels", it -> text(it, "cat_id").equals(text(req, "cat_id")), false);
                break;
            case "get_movies":
                melmera = items("movies", it -> text(it, "cat_id").equals(text(req, "cat_id")), false);
                break;
            case "search_channels":
                melmera = items("channels", it -> found(text(it, "c_title"), text(req, "search_text")), true);
                break;
            case "search_movies":
                melmera = items("movies", it -> found(text(it, "v_title"), text(req, "search_text")), true);
                break;
            case "token_data":
                JsonArray tokenList = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("tokens")) {
                    JsonObject entry = new JsonObject();
                    entry.add("t_id", e.getAsJsonObject().get("t_id"));
                    entry.addProperty("token_link", "http://localhost:" + port() + "/token/" + text(e.getAsJsonObject(), "t_id"));
                    tokenList.add(entry);
                }
                melmera = new JsonObject();
                melmera.getAsJsonObject().add("token_list", tokenList);
                break;
            case "post_channel_report":
            case "post_request":
                Map<String, String> fields = new LinkedHashMap<>();
                req.entrySet().stream().filter(e -> !e.getKey().equals("method_name"))
                        .forEach(e -> fields.put(e.getKey(), text(req, e.getKey())));
                (method.equals("post_request") ? requests : reports).add(fields);
                JsonObject msg = new JsonObject();
                msg.add("msg", data.getAsJsonObject("messages").get(method));
                melmera = new JsonArray();
                melmera.getAsJsonArray().add(msg);
                break;
            default:
                melmera = new JsonArray();
        }
        JsonObject reply = new JsonObject();
        reply.add("MELMERA", melmera);
        // JsonElement.toString keeps the JSON nulls (stream_list null) that the app reads.
        return Reply.text(200, "application/json; charset=utf-8", reply.toString());
    }

    /**
     * The channels or movies the filter keeps, each with its category's c_name (and c_type, except
     * in a search reply, where a movie's thumbnail key is video_thumbnail instead of v_thumbnail).
     */
    private JsonArray items(String kind, Predicate<JsonObject> keep, boolean search) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (!keep.test(e.getAsJsonObject())) {
                continue;
            }
            JsonObject item = e.getAsJsonObject().deepCopy();
            String catId = item.remove("cat_id").getAsString();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (text(c.getAsJsonObject(), "c_id").equals(catId)) {
                    item.add("c_name", c.getAsJsonObject().get("c_name"));
                    if (!search) {
                        item.add("c_type", c.getAsJsonObject().get("c_type"));
                    }
                }
            }
            if (search && item.has("v_thumbnail")) {
                item.add("video_thumbnail", item.remove("v_thumbnail"));
            }
            out.add(item);
        }
        return out;
    }

    private static boolean found(String title, String searchText) {
        return searchText != null && title.toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT));
    }

    /** A field as text, or null when missing or JSON null. */
    private static String text(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The token text with the fillers that the app's token clean-up removes again. */
    private Reply token(String tId) {
        for (JsonElement e : data.getAsJsonArray("tokens")) {
            if (text(e.getAsJsonObject(), "t_id").equals(tId)) {
                return Reply.text(200, "text/plain; charset=utf-8", withFillers(text(e.getAsJsonObject(), "token")));
            }
        }
        return new Reply(404, "text/plain", new byte[0]);
    }

    /** Builds the reply from its end: a filler at each of FILLER_AT, the token's characters elsewhere. */
    static String withFillers(String token) {
        StringBuilder reversed = new StringBuilder();
        int next = token.length();
        int filler = 0;
        for (int distance = 0; next > 0; distance++) {
            if (filler < FILLER_AT.length && distance == FILLER_AT[filler]) {
                reversed.append(FILLERS.charAt(filler++));
            } else {
                reversed.append(token.charAt(--next));
            }
        }
        return reversed.reverse().toString();
    }

    /** A 48-pixel square PNG in a colour taken from the path. */
    private static Reply image(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // Stands in for real artwork with one colour: each channel is masked to 0 to 127 and then
        // has 0x40 set, so it lies in 64 to 127, and the same path always gives the same colour.
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
