/*
 * Replacement of the station's songs and ads service (https://services.radio.example) for the tests
 * and the start command: an HTTPS server on port 443 that answers the app's requests from a data
 * file of songs (stubs/data/songs.json) and keeps reactions and ad counts in memory. The hosts file
 * points the service's name at this machine. Not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SongsService implements HttpHandler {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final JSONArray songs;
    // Reaction type by song id + " " + user id.
    private final Map<String, Integer> reactions = new HashMap<>();
    private final Map<String, Integer> prints = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();

    private SongsService(HttpsServer server, JSONArray songs) {
        this.server = server;
        this.songs = songs;
    }

    /**
     * Under Robolectric, "TLS" is Conscrypt's SSLContext; the key manager is the JDK's SunX509.
     */
    public static SongsService start(File songsJson, File keystore) throws Exception {
        JSONArray songs = new JSONArray(new String(Files.readAllBytes(songsJson.toPath()), StandardCharsets.UTF_8));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        SongsService service = new SongsService(server, songs);
        server.createContext("/", service);
        server.start();
        return service;
    }

    public synchronized int printCount(String adId) {
        return count(prints, adId);
    }

    public synchronized int clickCount(String adId) {
        return count(clicks, adId);
    }

    public void close() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // "/songs/findSong" -> ["", "songs", "findSong"]
            String[] path = exchange.getRequestURI().getPath().split("/");
            Map<String, String> form = readForm(exchange);
            if (path.length == 3 && path[1].equals("images") && path[2].endsWith(".png")) {
                send(exchange, 200, "image/png", png(path[2].hashCode()));
            } else if (path.length == 3 && path[1].equals("songs") && path[2].equals("findSong")) {
                sendJson(exchange, findSong(form.get("title"), form.get("artist"), form.get("userId")));
            } else if (path.length == 4 && path[1].equals("songs") && path[3].equals("react")) {
                sendJson(exchange, react(path[2], form.get("userId"), Integer.parseInt(form.get("type"))));
            } else if (path.length == 4 && path[1].equals("ads") && path[3].equals("print")) {
                prints.put(path[2], count(prints, path[2]) + 1);
                sendJson(exchange, new JSONObject().put("status", "success"));
            } else if (path.length == 4 && path[1].equals("ads") && path[3].equals("click")) {
                clicks.put(path[2], count(clicks, path[2]) + 1);
                sendJson(exchange, new JSONObject().put("status", "success"));
            } else {
                send(exchange, 404, "application/json; charset=utf-8",
                        error("Not found").toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private JSONObject findSong(String title, String artist, String userId) throws JSONException {
        JSONObject song = find(title, artist);
        if (song == null) {
            return error("Song not found");
        }
        Integer type = reactions.get(song.getString("id") + " " + userId);
        JSONObject data = new JSONObject()
                .put("song", song)
                .put("reaction", new JSONObject().put("type", type == null ? 0 : type));
        return new JSONObject().put("status", "success").put("data", data);
    }

    /**
     * Type 1 is a like, 2 a dislike and 0 clears the user's reaction.
     */
    private JSONObject react(String songId, String userId, int type) throws JSONException {
        JSONObject song = null;
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).getString("id").equals(songId)) {
                song = songs.getJSONObject(i);
            }
        }
        if (song == null) {
            return error("Song not found");
        }
        String key = songId + " " + userId;
        Integer old = reactions.remove(key);
        if (old != null) {
            addReaction(song, old, -1);
        }
        if (type != 0) {
            reactions.put(key, type);
            addReaction(song, type, 1);
        }
        song.put("netReactions", song.getInt("positiveReactions") - song.getInt("negativeReactions"));
        JSONObject data = new JSONObject().put("type", type == 0 ? JSONObject.NULL : (Object) type);
        return new JSONObject().put("status", "success").put("data", data);
    }

    private void addReaction(JSONObject song, int type, int amount) throws JSONException {
        String key = type == 1 ? "positiveReactions" : "negativeReactions";
        song.put(key, song.getInt(key) + amount);
    }

    private JSONObject find(String title, String artist) throws JSONException {
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            if (song.getString("title").trim().equalsIgnoreCase(title.trim())
                    && song.getString("artist").trim().equalsIgnoreCase(artist.trim())) {
                return song;
            }
        }
        return null;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("error", new JSONObject().put("message", message));
    }

    private static int count(Map<String, Integer> counts, String adId) {
        Integer count = counts.get(adId);
        return count == null ? 0 : count;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A 32x32 PNG of one colour (RGB from the low 24 bits of rgb).
     */
    private static byte[] png(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            deflater.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(size);
        ihdr.writeInt(size);
        ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
