package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's content and ad-config server, which cannot be had here. It runs in-process
 * on a free port of this machine (JDK's com.sun.net.httpserver) and answers the addresses that the
 * native keys stand-in (stubs/keys/keys.c) builds from the system property keys.server, from the
 * files in stubs/server/data:
 * <ul>
 * <li>templates (cat_id, 0 for all; ratio, absent or 0 for all): the poster categories of
 * templates.json, each poster kept when its detail in template.json has that ratio;</li>
 * <li>template (cat_id, post_id): that poster's detail from template.json, if the category lists it;</li>
 * <li>stickers, backgrounds: stickers.json, backgrounds.json;</li>
 * <li>images/&lt;path&gt;: the file data/images/&lt;path&gt;;</li>
 * <li>adconfig: adconfig.json in the protocol of config.crypto.CryptoHelper: the body is the
 * request sealed under the key of the app's request token, the answer {data, token} holds the
 * configuration sealed under the key of a new token.</li>
 * </ul>
 * Catalogue requests carry the form or query fields device and key. Paths the app uses as given
 * (back_image, post_thumb, logo, adsBigImage) are answered as full image URLs; the others stay
 * relative to images/, as the app prefixes them. A missing or malformed field answers 400, an
 * unknown category, post, path or image 404.
 */
public class ContentServer {
    /** The data folder, relative to the project's base dir (Maven's and the tests' working dir). */
    public static final File DATA = new File("stubs/server/data");

    private static final String REQUEST_TOKEN = "com.valbenix.businesscardmaker";
    private static final Set<String> FULL_URLS = Set.of("back_image", "post_thumb", "logo", "adsBigImage");

    private final File data;
    private HttpServer http;
    private ExecutorService workers;
    private String base;

    public ContentServer(File data) {
        this.data = data;
    }

    /** Listens on a free port of 127.0.0.1, points keys.server at it and answers its base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        workers = Executors.newCachedThreadPool();
        http.setExecutor(workers);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("keys.server", base);
        return base;
    }

    public void stop() {
        http.stop(0);
        workers.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("images/")) {
                Path images = new File(data, "images").toPath().normalize();
                Path file = images.resolve(path.substring("images/".length())).normalize();
                if (!file.startsWith(images) || !Files.isRegularFile(file)) {
                    throw new Failure(404, "no image " + path);
                }
                send(exchange, 200, "image/png", Files.readAllBytes(file));
                return;
            }
            JsonElement answer;
            if (path.equals("adconfig")) {
                answer = adConfig(new String(body, StandardCharsets.UTF_8));
            } else {
                Map<String, String> fields = fields(exchange.getRequestURI().getRawQuery());
                fields.putAll(fields(new String(body, StandardCharsets.UTF_8)));
                field(fields, "device");
                field(fields, "key");
                switch (path) {
                    case "templates":
                        answer = templates(number(fields, "cat_id"), fields.getOrDefault("ratio", "0"));
                        break;
                    case "template":
                        answer = template(number(fields, "cat_id"), number(fields, "post_id"));
                        break;
                    case "stickers":
                    case "backgrounds":
                        answer = read(path + ".json");
                        break;
                    default:
                        throw new Failure(404, "no endpoint " + path);
                }
            }
            send(exchange, 200, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("error", failure.getMessage());
            send(exchange, failure.status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject templates(int catId, String ratio) throws IOException {
        Map<Integer, JsonObject> posters = posters();
        JsonArray categories = new JsonArray();
        boolean known = false;
        for (JsonElement element : read("templates.json").getAsJsonArray("data")) {
            JsonObject category = element.getAsJsonObject();
            if (catId != 0 && catId != category.get("cat_id").getAsInt()) {
                continue;
            }
            known = true;
            JsonArray kept = new JsonArray();
            for (JsonElement thumb : category.getAsJsonArray("poster_list")) {
                String posterRatio = posters.get(thumb.getAsJsonObject().get("post_id").getAsInt()).get("ratio").getAsString();
                if (ratio.equals("0") || ratio.equals(posterRatio)) {
                    kept.add(thumb);
                }
            }
            category.add("poster_list", kept);
            if (kept.size() > 0) {
                categories.add(category);
            }
        }
        if (!known) {
            throw new Failure(404, "no category " + catId);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", categories);
        return answer;
    }

    private JsonObject template(int catId, int postId) throws IOException {
        for (JsonElement element : read("templates.json").getAsJsonArray("data")) {
            JsonObject category = element.getAsJsonObject();
            if (catId != category.get("cat_id").getAsInt()) {
                continue;
            }
            for (JsonElement thumb : category.getAsJsonArray("poster_list")) {
                if (thumb.getAsJsonObject().get("post_id").getAsInt() == postId) {
                    JsonArray detail = new JsonArray();
                    detail.add(posters().get(postId));
                    JsonObject answer = new JsonObject();
                    answer.add("data", detail);
                    return answer;
                }
            }
            throw new Failure(404, "no post " + postId + " in category " + catId);
        }
        throw new Failure(404, "no category " + catId);
    }

    private Map<Integer, JsonObject> posters() throws IOException {
        Map<Integer, JsonObject> posters = new HashMap<>();
        for (JsonElement poster : read("template.json").getAsJsonArray("data")) {
            posters.put(poster.getAsJsonObject().get("post_id").getAsInt(), poster.getAsJsonObject());
        }
        return posters;
    }

    private JsonObject adConfig(String request) throws IOException {
        JsonElement call;
        try {
            call = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, request, REQUEST_TOKEN));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Failure(400, "request not sealed under the app's key");
        }
        if (!call.isJsonObject() || !call.getAsJsonObject().has("packageName")) {
            throw new Failure(400, "request without packageName");
        }
        String token = UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        try {
            answer.addProperty("data", crypt(Cipher.ENCRYPT_MODE, json(read("adconfig.json")), token));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        answer.addProperty("token", token);
        return answer;
    }

    /**
     * AES-256-GCM under the SHA-256 of the token; a sealed message is Base64 of a 12-byte IV
     * followed by the ciphertext and its 128-bit tag.
     */
    private static String crypt(int mode, String text, String token) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        byte[] input;
        int offset = 0;
        if (mode == Cipher.ENCRYPT_MODE) {
            new SecureRandom().nextBytes(iv);
            input = text.getBytes(StandardCharsets.UTF_8);
        } else {
            input = Base64.getMimeDecoder().decode(text);
            System.arraycopy(input, 0, iv, 0, iv.length);
            offset = iv.length;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] output = cipher.doFinal(input, offset, input.length - offset);
        if (mode == Cipher.DECRYPT_MODE) {
            return new String(output, StandardCharsets.UTF_8);
        }
        byte[] message = new byte[iv.length + output.length];
        System.arraycopy(iv, 0, message, 0, iv.length);
        System.arraycopy(output, 0, message, iv.length, output.length);
        return Base64.getEncoder().encodeToString(message);
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(data, name).toPath())).getAsJsonObject();
    }

    /** The element's JSON with each path the app uses as given made a full image URL. */
    private String json(JsonElement element) {
        absolute(element);
        return new Gson().toJson(element);
    }

    private void absolute(JsonElement element) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(this::absolute);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (FULL_URLS.contains(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(base + "images/" + entry.getValue().getAsString()));
                } else {
                    absolute(entry.getValue());
                }
            }
        }
    }

    private static Map<String, String> fields(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                fields.put(URLDecoder.decode(name, "UTF-8"), equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String field(Map<String, String> fields, String name) {
        String value = fields.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "missing " + name);
        }
        return value;
    }

    private static int number(Map<String, String> fields, String name) {
        try {
            return Integer.parseInt(field(fields, name));
        } catch (NumberFormatException e) {
            throw new Failure(400, name + " is not a number");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
