/*
 * Stand-in for the app's HTTP backend (a server that can't be had here), on the JDK's own HTTP
 * server. It answers every call the app makes: the country lookup, the config and price files, the
 * home page, item details and streams from the data files in stubs/backend/data, and setuser, playback,
 * PIN and bill subscription, unsubscribe and voting from the users, PINs and votes it keeps. Images,
 * pages and the update file are served from the same folder; a playlist only to a request that
 * carries the signed cookies of its playback url.
 *
 *   run alone: java -cp <classes + gson> backend.BackendServer [port] [data folder]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    public static final int PORT = 8089;

    private static final long DAY_MS = TimeUnit.DAYS.toMillis(1);
    private static final Gson gson = new Gson();

    private static HttpServer server;
    private static File dataDir = new File(System.getProperty("backend.data", "stubs/backend/data"));

    private static final Map<String, User> users = new HashMap<>();
    private static final Set<String> issuedPins = new HashSet<>();
    private static final Set<String> usedPins = new HashSet<>();
    /** Per contest: user id to the candidate that user voted for. */
    private static final Map<String, Map<String, String>> votes = new HashMap<>();
    /** Data files replaced for this run; a null content makes the file missing. */
    private static final Map<String, String> replaced = new HashMap<>();
    private static final byte[] signingKey = new byte[32];

    static {
        new SecureRandom().nextBytes(signingKey);
    }

    private static final class User {
        final String id;
        String code = "208";
        String message = "UNSUBSCRIBED";
        long expires;

        User(String id) {
            this.id = id;
        }

        boolean subscribed() {
            if (code.startsWith("20") && !"208".equals(code) && expires < System.currentTimeMillis()) {
                code = "208";
                message = "UNSUBSCRIBED";
            }
            return "205".equals(code) || "206".equals(code) || "207".equals(code);
        }
    }

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) dataDir = new File(args[1]);
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on this machine, once; a running server is kept. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** Forgets every user, PIN, vote and replaced file. */
    public static synchronized void reset() {
        users.clear();
        issuedPins.clear();
        usedPins.clear();
        votes.clear();
        replaced.clear();
    }

    /** Issues a new twelve-digit PIN, valid for one subscription. */
    public static synchronized String issuePin() {
        String pin;
        do {
            pin = String.format(Locale.US, "%012d", (long) (new SecureRandom().nextDouble() * 1e12));
        } while (issuedPins.contains(pin));
        issuedPins.add(pin);
        return pin;
    }

    /** Sets a user's status, as the operator would: "301" suspends, "305" closes the account (unknown user). */
    public static synchronized void setStatus(String userId, String code, String message) {
        User user = users.computeIfAbsent(userId, User::new);
        user.code = code;
        user.message = message;
        user.expires = System.currentTimeMillis() + 30 * DAY_MS;
    }

    /** Replaces a data file for this run; null makes it missing. */
    public static synchronized void replaceFile(String name, String content) {
        replaced.put(name, content);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    params.putAll(parse(new String(readAll(in), StandardCharsets.UTF_8)));
                }
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Object answer;
            synchronized (BackendServer.class) {
                answer = answer(exchange, path, params, base);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Integer) {
                send(exchange, (Integer) answer, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, type(path), (byte[]) answer);
            } else {
                String json = answer instanceof String ? (String) answer : gson.toJson(answer);
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(HttpExchange exchange, String path, Map<String, String> params, String base)
            throws IOException {
        switch (path) {
            case "json":
                return lookupCountry(exchange);
            case "api/user/setuser":
                return setUser(params.get("facebookid"));
            case "api/page/getitemdetailbyid":
                return item(params.get("itemid"), base);
            case "api/user/getplaybackurlwithsign":
                return playback(params.get("userid"), params.get("itemid"), base);
            case "api/user/Big9pincodeSubscription":
                return subscribeWithPin(params.get("userId"), params.get("pincode"));
            case "api/user/Codapaysubscription":
                return subscribeWithBill(params.get("userId"), params.get("message"));
            case "api/user/Codaunsubscriber":
                return unsubscribe(params.get("userId"));
            case "api/program/getallcandidateinfo":
                return candidates(params.get("facebookId"), base);
            case "api/program/InsertVote":
                return vote(params.get("facebookId"), params.get("candidateid"));
            default:
                if (path.startsWith("media/") && path.endsWith(".m3u8")) return playlist(exchange, path);
                if (path.endsWith(".json")) return text(path, base);
                return file(path);
        }
    }

    /** The country of the caller's address, from countries.json (a caller on this machine gets "local"). */
    private static Object lookupCountry(HttpExchange exchange) throws IOException {
        JsonObject countries = gson.fromJson(text("countries.json", ""), JsonObject.class);
        String address = exchange.getRemoteAddress().getAddress().isLoopbackAddress()
                ? "local" : exchange.getRemoteAddress().getAddress().getHostAddress();
        if (!countries.has(address)) return 403;
        return Collections.singletonMap("countryCode", countries.get(address).getAsString());
    }

    private static Object setUser(String userId) {
        if (userId == null || userId.isEmpty()) return 400;
        User user = users.computeIfAbsent(userId, User::new);
        user.subscribed();
        Map<String, Object> answer = status("statuscode", "200", "OK");
        Map<String, String> subscription = new LinkedHashMap<>();
        subscription.put("messageStatusCode", user.code);
        subscription.put("message", user.message);
        subscription.put("statusCode", "200");
        answer.put("userSubscriptions", Collections.singletonList(subscription));
        return answer;
    }

    private static Object item(String itemId, String base) throws IOException {
        return gson.fromJson(text("items.json", base), JsonObject.class).getAsJsonObject(itemId);
    }

    /** A signed playback url for a subscribed user; the status code alone for anyone else. */
    private static Object playback(String userId, String itemId, String base) throws IOException {
        User user = known(userId);
        if (user == null) return status("messagecode", "305", "unknown user");
        if (!user.subscribed()) return status("messagecode", user.code, user.message);
        Map<String, Object> answer = status("messagecode", user.code, user.message);
        JsonObject streams = gson.fromJson(text("streams.json", base), JsonObject.class);
        if (itemId == null || !streams.has(itemId)) return answer;
        String stream = streams.get(itemId).getAsString();
        // Real CloudFront signed cookies carry a base64 JSON policy with an expiry in epoch
        // seconds, signed with an RSA private key and sent with a CloudFront-Key-Pair-Id cookie.
        // Here the policy is only the path prefix and an expiry in milliseconds joined by a bar,
        // signed by HMAC-SHA256 under a key drawn once per process.
        String policy = Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("media/" + itemId + "/|" + (System.currentTimeMillis() + DAY_MS)).getBytes(StandardCharsets.UTF_8));
        answer.put("playbackinfo", Collections.singletonList(Collections.singletonMap("URL",
                base + "media/" + itemId + "/" + stream)));
        answer.put("subtitleUrl", "CloudFront-Policy=" + policy);
        answer.put("thumbnailUrl", "CloudFront-Signature=" + sign(policy));
        return answer;
    }

    /** An HLS playlist, for a request whose cookies sign a policy that covers its path and is unexpired. */
    private static Object playlist(HttpExchange exchange, String path) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0) cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
        String policy = cookies.get("CloudFront-Policy");
        if (policy == null || !sign(policy).equals(cookies.get("CloudFront-Signature"))) return 403;
        String[] granted = new String(Base64.getUrlDecoder().decode(policy), StandardCharsets.UTF_8).split("\\|");
        if (!path.startsWith(granted[0]) || Long.parseLong(granted[1]) < System.currentTimeMillis()) return 403;
        // Every item gets this same one-segment playlist, and a request for the segment itself
        // falls through to the plain file lookup with no cookie check. CloudFront, by contrast,
        // checks the signed cookies on each object the policy covers.
        return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nsegment0.ts\n#EXT-X-ENDLIST\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Object subscribeWithPin(String userId, String pin) {
        User user = known(userId);
        if (user == null) return status("messagecode", "305", "unknown user");
        if (usedPins.contains(pin)) return status("messagecode", "B_114", "pin already used");
        if (!issuedPins.contains(pin)) return status("messagecode", "B_004", "unknown pin");
        usedPins.add(pin);
        return subscribe(user, "205");
    }

    /** A bill payment subscribes only when the billing SDK reported it paid (message 200). */
    private static Object subscribeWithBill(String userId, String message) {
        User user = known(userId);
        if (user == null) return status("messagecode", "305", "unknown user");
        if (!"200".equals(message)) {
            user.subscribed();
            return status("messagecode", user.code, user.message);
        }
        return subscribe(user, "206");
    }

    private static Map<String, Object> subscribe(User user, String code) {
        long from = Math.max(System.currentTimeMillis(), user.subscribed() ? user.expires : 0);
        user.expires = from + 30 * DAY_MS;
        user.code = code;
        user.message = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(user.expires));
        return status("messagecode", user.code, user.message);
    }

    private static Object unsubscribe(String userId) {
        User user = known(userId);
        if (user == null) return status("messagecode", "305", "unknown user");
        user.code = "208";
        user.message = "UNSUBSCRIBED";
        user.expires = 0;
        return status("messagecode", user.code, user.message);
    }

    /** The contest of contest.json with each candidate's count; the user's choice, or B204 before a vote. */
    private static Object candidates(String userId, String base) throws IOException {
        JsonObject contest = gson.fromJson(text("contest.json", base), JsonObject.class);
        Map<String, String> contestVotes = votes.getOrDefault(contest.get("contestName").getAsString(),
                Collections.emptyMap());
        List<Map<String, Object>> details = new ArrayList<>();
        for (com.google.gson.JsonElement element : contest.getAsJsonArray("candidates")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> candidate = gson.fromJson(element, Map.class);
            candidate.put("voteCount", Collections.frequency(contestVotes.values(), candidate.get("candidateId")));
            details.add(candidate);
        }
        Map<String, String> history = new LinkedHashMap<>();
        history.put("contestName", contest.get("contestName").getAsString());
        history.put("endDate", contest.get("endDate").getAsString());
        history.put("candidateId", contestVotes.getOrDefault(userId, "B204"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("candidates", Collections.singletonList(history));
        answer.put("candidateDetails", details);
        return answer;
    }

    /** One vote per user per contest: B201 counted, B202 already voted, B203 no such candidate. */
    private static Object vote(String userId, String candidateId) throws IOException {
        JsonObject contest = gson.fromJson(text("contest.json", ""), JsonObject.class);
        boolean known = false;
        for (com.google.gson.JsonElement element : contest.getAsJsonArray("candidates")) {
            known |= element.getAsJsonObject().get("candidateId").getAsString().equals(candidateId);
        }
        if (userId == null || userId.isEmpty() || !known) return status("messagecode", "B203", "no such candidate");
        Map<String, String> contestVotes = votes.computeIfAbsent(contest.get("contestName").getAsString(),
                name -> new HashMap<>());
        if (contestVotes.containsKey(userId)) return status("messagecode", "B202", "already voted");
        contestVotes.put(userId, candidateId);
        return status("messagecode", "B201", "vote counted");
    }

    /** The user of this id, or null for an id never seen or an account that was closed (305). */
    private static User known(String userId) {
        User user = users.get(userId);
        return user == null || "305".equals(user.code) ? null : user;
    }

    private static Map<String, Object> status(String key, String code, String message) {
        Map<String, String> status = new LinkedHashMap<>();
        status.put(key, code);
        status.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", Collections.singletonList(status));
        return answer;
    }

    /** A data file as text, with {base} standing for this server's url; null when it is missing. */
    private static String text(String name, String base) throws IOException {
        byte[] data = file(name);
        return data == null ? null : new String(data, StandardCharsets.UTF_8).replace("{base}", base);
    }

    private static byte[] file(String name) throws IOException {
        if (replaced.containsKey(name)) {
            String content = replaced.get(name);
            return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
        }
        File file = new File(dataDir, name);
        if (name.contains("..") || !file.isFile()) return null;
        return Files.readAllBytes(file.toPath());
    }

    private static String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
