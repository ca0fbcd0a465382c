/*
 * Stand-in for the two outside services the SDK talks to: the loyalty program's server (API under
 * /sdk/) and its image CDN (under /cdn/). Neither can be had here, and the server is not rebuilt:
 * this is a plain stand-in that keeps its data in stubs/stub-data.json, answers the SDK's
 * requests from that data, and serves the one solid-colour stubs/placeholder.png for every image
 * path. Data keys: "start" and "loyalty" (the two replies' fixed parts), "points", "giftpacks",
 * "stepBonus" and "scratch" (by offer id), "rewards" (redeemables by reward id, with their cost in
 * points), "codes" (gift code to reward id), "dynamicPricing".
 * Point the SDK at it with the system property syrira.server=http://127.0.0.1:<port>/.
 *
 * Run on its own from the repository root: java stubs/syrira/stub/StubServer.java 8080
 */
package syrira.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves HTTP on the loopback address from a cached pool of daemon threads. handle answers /cdn/
 * paths with the placeholder bytes. For /sdk/ paths it records "METHOD endpoint", parses the body
 * with the nested JsonReader and sends the work to api, which picks a handler by the endpoint's
 * first segment. That work runs inside synchronized (this), so the data map, the issued syriraIds,
 * the open redemptions and the recorded lists change one request at a time, and the list accessors
 * return copies under the same lock. Any exception becomes a 500 whose body carries the exception
 * text. Redemptions take two calls in order: rewards or codes create a pending record, then
 * redemptions/<id>/complete pays or cancels it, and later calls only report its status.
 */
public class StubServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final byte[] placeholder;
    /** The data file's content; claims, settlements and status updates change it in memory. */
    private final Map<String, Object> data;
    private final Map<String, String> syriraIds = new HashMap<>();
    private final Map<String, Map<String, Object>> redemptions = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> eventTypes = new ArrayList<>();
    private final List<String> clientIds = new ArrayList<>();
    private final List<Map<String, Object>> starts = new ArrayList<>();
    private boolean purchaseVerified;

    private StubServer(int port, Path dir) throws IOException {
        data = map(new JsonReader(Files.readString(dir.resolve("stub-data.json"))).read());
        placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts on the given port (0 = a free one), with the data in ./stubs. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get("stubs"));
    }

    public static StubServer start(int port, Path dir) throws IOException {
        StubServer stub = new StubServer(port, dir);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs"));
        System.out.println("Stand-in server at http://127.0.0.1:" + stub.port() + "/ (API /sdk/, images /cdn/)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** No store stands behind the stand-in, so purchase answers not verified until a test sets this. */
    public synchronized void setPurchaseVerified(boolean verified) {
        purchaseVerified = verified;
    }

    /** "METHOD endpoint" of every API request, in order, e.g. "POST start". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Type of every event received on events, in order. */
    public synchronized List<String> eventTypes() {
        return new ArrayList<>(eventTypes);
    }

    /** clientId of every event acknowledged, in order. */
    public synchronized List<String> clientIds() {
        return new ArrayList<>(clientIds);
    }

    /** Payload of every start request, in order. */
    public synchronized List<Map<String, Object>> starts() {
        return new ArrayList<>(starts);
    }

    public synchronized long points() {
        return number(map(data.get("points")).get("current"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 500;
        byte[] body;
        String type = "application/json";
        try {
            // The SDK may send the query percent-encoded into the path (redemptions/<id>/complete?success=…).
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (path.indexOf('?') >= 0) {
                query = path.substring(path.indexOf('?') + 1);
                path = path.substring(0, path.indexOf('?'));
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/cdn/")) {
                code = 200;
                type = "image/png";
                body = placeholder;
            } else {
                Reply reply;
                synchronized (this) {
                    String endpoint = path.startsWith("/sdk/") ? path.substring(5) : path;
                    requests.add(exchange.getRequestMethod() + " " + endpoint);
                    Object request = text.isBlank() ? null : new JsonReader(text).read();
                    reply = path.startsWith("/sdk/") ? api(endpoint, query, request, exchange)
                            : error(404, "Unknown path " + path);
                    body = JsonWriter.write(reply.body).getBytes(StandardCharsets.UTF_8);
                    code = reply.code;
                }
            }
        } catch (Exception e) {
            body = JsonWriter.write(object("message", e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply api(String endpoint, String query, Object request, HttpExchange exchange) {
        String first = endpoint.contains("/") ? endpoint.substring(0, endpoint.indexOf('/')) : endpoint;
        String last = endpoint.substring(endpoint.lastIndexOf('/') + 1);
        String middle = endpoint.indexOf('/') < endpoint.lastIndexOf('/')
                ? endpoint.substring(endpoint.indexOf('/') + 1, endpoint.lastIndexOf('/')) : "";
        String syriraId = exchange.getRequestHeaders().getFirst("X-Syrira-ID");
        switch (first) {
            case "start":
                return ok(start(map(request)));
            case "events":
                return ok(events(list(request)));
            case "analytics":
            case "notifications":
                return ok(object("success", true));
            case "dynamicPricing":
                return ok(data.get("dynamicPricing"));
            case "purchase":
                return ok(object("transactionId", map(request).get("transactionId"), "verified", purchaseVerified,
                        "status", purchaseVerified ? "paid" : "unpaid"));
            case "loyalty":
                return ok(loyalty(syriraId));
            case "giftpacks":
                return ok(data.get("giftpacks"));
            case "stepBonus":
                return last.equals("claim") ? claimStep(middle, map(request)) : stepBonus(middle);
            case "rewards":
                return startRedemption(middle, "REWARD", syriraId, exchange.getRequestHeaders().getFirst("X-Syrira-App"));
            case "codes":
                return startRedemption(middle, "CODE", syriraId, exchange.getRequestHeaders().getFirst("X-Syrira-App"));
            case "redemptions":
                return completeRedemption(middle, "success=true".equals(query), syriraId);
            default:
                return error(404, "Unknown endpoint " + endpoint);
        }
    }

    /** One syriraId per device id; the loyalty block's locale maps also get the request's locale. */
    private Map<String, Object> start(Map<String, Object> envelope) {
        String deviceId = String.valueOf(map(envelope.get("header")).get("deviceId"));
        String syriraId = syriraIds.computeIfAbsent(deviceId, key -> "sid-" + (syriraIds.size() + 1));
        Map<String, Object> reply = new LinkedHashMap<>(map(data.get("start")));
        reply.put("syriraId", syriraId);
        reply.put("_id", "user-" + syriraId.substring(4));
        Map<String, Object> loyalty = new LinkedHashMap<>(map(reply.get("loyalty")));
        loyalty.put("points", data.get("points"));
        starts.add(map(envelope.get("payload")));
        Object locale = map(envelope.get("payload")).get("locale");
        for (String key : new String[]{"loyaltyLocaleMap", "clientLocaleMap"}) {
            Map<String, Object> localeMap = new LinkedHashMap<>(map(loyalty.get(key)));
            if (locale != null) {
                localeMap.putIfAbsent(locale.toString(), "en");
            }
            loyalty.put(key, localeMap);
        }
        reply.put("loyalty", loyalty);
        return reply;
    }

    /** Acknowledges exactly the batch's clientIds and answers its query events under their clientId. */
    private Map<String, Object> events(List<Object> batch) {
        List<Object> acknowledged = new ArrayList<>();
        List<Object> messages = new ArrayList<>();
        for (Object item : batch) {
            Map<String, Object> event = map(item);
            String type = String.valueOf(event.get("type"));
            Object clientId = map(event.get("header")).get("clientId");
            Map<String, Object> payload = map(event.get("payload"));
            eventTypes.add(type);
            clientIds.add(String.valueOf(clientId));
            acknowledged.add(object("success", object("clientId", clientId)));
            Object answer = null;
            switch (type) {
                case "WP_DETAIL_VIEW_QUERY":
                    answer = detailView(String.valueOf(payload.get("documentId")), payload.get("documentType"));
                    break;
                case "WP_LOY_QUESTGROUPS_QUERY":
                    answer = quest(String.valueOf(payload.get("offerId")));
                    break;
                case "WP_REWARD_FOR_LOTTERY_QUERY":
                    answer = map(data.get("scratch")).getOrDefault(String.valueOf(payload.get("offerId")),
                            object("offerId", payload.get("offerId"), "status", "lose", "gridIcons", new ArrayList<>()));
                    break;
                case "WP_TACTIC_STATUS_UPDATE_COMMAND":
                    Map<String, Object> offer = offer("_id", payload.get("offerId"));
                    if (offer != null) {
                        offer.put("status", payload.get("status"));
                    }
                    break;
            }
            if (answer != null) {
                messages.add(object("type", type, "header", object("clientId", clientId), "payload", answer));
            }
        }
        return object("events", acknowledged, "messages", messages);
    }

    private Map<String, Object> detailView(String documentId, Object documentType) {
        for (Object group : list(map(loyaltyData().get("spendPoints")).get("rewardGroups"))) {
            for (Object reward : list(map(group).get("rewards"))) {
                if (documentId.equals(map(reward).get("_id"))) {
                    return object("id", documentId, "type", documentType, "assets", map(reward).get("assets"));
                }
            }
        }
        return object("id", documentId, "type", documentType, "message", "Unknown document " + documentId);
    }

    private Object quest(String offerId) {
        Map<String, Object> quest = map(loyaltyData().get("quest"));
        if (quest != null && offerId.equals(quest.get("offerId"))) {
            return quest;
        }
        Map<String, Object> quests = map(loyaltyData().get("quests"));
        for (Object instance : quests == null ? new ArrayList<>() : list(quests.get("instances"))) {
            if (offerId.equals(map(instance).get("offerId"))) {
                return instance;
            }
        }
        return object("offerId", offerId, "message", "Unknown quest " + offerId);
    }

    private Map<String, Object> loyalty(String syriraId) {
        Map<String, Object> reply = new LinkedHashMap<>(loyaltyData());
        reply.put("syriraId", syriraId);
        reply.put("loyalty", object("points", data.get("points")));
        return reply;
    }

    private Reply stepBonus(String bonusId) {
        Object bonus = map(data.get("stepBonus")).get(bonusId);
        return bonus == null ? error(404, "Unknown bonus " + bonusId) : ok(bonus);
    }

    /** Pays the amount if it is one of the claimable step's values, then moves to the next step. */
    private Reply claimStep(String bonusId, Map<String, Object> claim) {
        Map<String, Object> bonus = map(map(data.get("stepBonus")).get(bonusId));
        if (bonus == null) {
            return error(404, "Unknown bonus " + bonusId);
        }
        Map<String, Object> stepToClaim = map(bonus.get("stepToClaim"));
        long amount = number(claim.get("amount"));
        boolean offered = list(stepToClaim.get("value")).stream().anyMatch(value -> number(map(value).get("points")) == amount);
        boolean claimable = Boolean.TRUE.equals(stepToClaim.get("canBeClaimed"))
                && number(claim.get("step")) == number(stepToClaim.get("step"));
        if (!claimable || !offered) {
            return new Reply(400, object("success", false, "message", "This step cannot be claimed"));
        }
        addPoints(amount, true);
        stepToClaim.put("step", Math.min(number(stepToClaim.get("step")) + 1, number(bonus.get("totalSteps"))));
        stepToClaim.put("canBeClaimed", false);
        return ok(object("success", true, "points", data.get("points")));
    }

    private Reply startRedemption(String key, String type, String syriraId, String app) {
        Object rewardId = type.equals("CODE") ? map(data.get("codes")).get(key) : key;
        Map<String, Object> reward = map(map(data.get("rewards")).get(String.valueOf(rewardId)));
        if (reward == null) {
            return error(404, (type.equals("CODE") ? "Unknown code " : "Unknown reward ") + key);
        }
        long cost = number(reward.get("points"));
        if (cost > points()) {
            return error(400, "Not enough points");
        }
        Map<String, Object> offer = offer("rewardId", rewardId);
        Map<String, Object> redemption = object("_id", "redemption-" + (redemptions.size() + 1),
                "offerId", offer == null ? null : offer.get("_id"), "rewardId", rewardId, "type", type,
                "installationId", syriraId, "applicationId", app == null ? null : app.split("/")[0],
                "points", cost, "status", "pending");
        redemptions.put(String.valueOf(redemption.get("_id")), redemption);
        if (type.equals("CODE")) {
            redemption.put("code", key);
        }
        return ok(object("redemption", redemption, "rewards", object("amount", 1, "redeemable", reward.get("redeemable"))));
    }

    /** success=true settles the redemption: pays its points and marks its reward claimed; else it is cancelled. */
    private Reply completeRedemption(String id, boolean success, String syriraId) {
        Map<String, Object> redemption = redemptions.get(id);
        if (redemption == null) {
            return error(404, "Unknown redemption " + id);
        }
        if ("pending".equals(redemption.get("status"))) {
            redemption.put("status", success ? "complete" : "cancelled");
            if (success) {
                addPoints(-number(redemption.get("points")), false);
                settle(data.get("loyalty"), redemption.get("rewardId"));
                settle(data.get("giftpacks"), redemption.get("rewardId"));
                if (redemption.get("code") != null) {
                    map(data.get("codes")).remove(redemption.get("code"));
                }
            }
        }
        return ok(object("status", redemption.get("status"), "redemption", redemption, "loyalty", loyalty(syriraId)));
    }

    /** Marks every achievement item, quest group or step and gift pack of this reward as claimed. */
    private void settle(Object node, Object rewardId) {
        if (node instanceof List) {
            for (Object item : list(node)) {
                settle(item, rewardId);
            }
        } else if (node instanceof Map) {
            Map<String, Object> object = map(node);
            Object reward = object.get("reward");
            boolean own = reward instanceof Map && rewardId.equals(map(reward).get("_id"));
            if (rewardId.equals(object.get("rewardId")) && object.containsKey("claimed")) {
                object.put("claimed", true);
            }
            if (own && object.containsKey("status")) {
                object.put("status", "claimed");
            }
            if (own && object.containsKey("completedAt")) {
                object.put("completedAt", Instant.now().toString().substring(0, 19) + ".000Z");
            }
            for (Object value : object.values()) {
                settle(value, rewardId);
            }
        }
    }

    private void addPoints(long amount, boolean earned) {
        Map<String, Object> points = map(data.get("points"));
        points.put("current", number(points.get("current")) + amount);
        if (earned) {
            points.put("total", number(points.get("total")) + amount);
        }
    }

    private Map<String, Object> offer(String key, Object value) {
        for (Object offer : list(loyaltyData().get("offers"))) {
            if (value != null && value.equals(map(offer).get(key))) {
                return map(offer);
            }
        }
        return null;
    }

    private Map<String, Object> loyaltyData() {
        return map(data.get("loyalty"));
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    /** Error body: message, plus the title/description the SDK's error dialog reads. */
    private static Reply error(int code, String message) {
        return new Reply(code, object("message", message, "title", object("en", "Error"), "description", object("en", message)));
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return (List<Object>) value;
    }

    private static long number(Object value) {
        return ((Number) value).longValue();
    }

    private static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** Reads JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
    private static class JsonReader {
        private final String text;
        private int position;

        JsonReader(String text) {
            this.text = text;
        }

        Object read() {
            skipSpace();
            char c = text.charAt(position);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                position++;
                while (next() != '}') {
                    String key = (String) read();
                    next();
                    position++;
                    object.put(key, read());
                    if (next() == ',') {
                        position++;
                    }
                }
                position++;
                return object;
            } else if (c == '[') {
                List<Object> array = new ArrayList<>();
                position++;
                while (next() != ']') {
                    array.add(read());
                    if (next() == ',') {
                        position++;
                    }
                }
                position++;
                return array;
            } else if (c == '"') {
                StringBuilder string = new StringBuilder();
                while ((c = text.charAt(++position)) != '"') {
                    if (c == '\\') {
                        c = text.charAt(++position);
                        switch (c) {
                            case 'n': string.append('\n'); break;
                            case 't': string.append('\t'); break;
                            case 'r': string.append('\r'); break;
                            case 'b': string.append('\b'); break;
                            case 'f': string.append('\f'); break;
                            case 'u':
                                string.append((char) Integer.parseInt(text.substring(position + 1, position + 5), 16));
                                position += 4;
                                break;
                            default: string.append(c);
                        }
                    } else {
                        string.append(c);
                    }
                }
                position++;
                return string.toString();
            }
            int start = position;
            while (position < text.length() && ",]} \t\r\n".indexOf(text.charAt(position)) < 0) {
                position++;
            }
            String word = text.substring(start, position);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default:
                    return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private char next() {
            skipSpace();
            return text.charAt(position);
        }

        private void skipSpace() {
            while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }
    }

    private static class JsonWriter {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String separator = "";
                for (Map.Entry<String, Object> entry : map(value).entrySet()) {
                    out.append(separator);
                    write(entry.getKey(), out);
                    out.append(':');
                    write(entry.getValue(), out);
                    separator = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String separator = "";
                for (Object item : list(value)) {
                    out.append(separator);
                    write(item, out);
                    separator = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
