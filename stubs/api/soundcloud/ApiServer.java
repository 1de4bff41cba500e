// Stand-in for the SoundCloud API, which is not reachable here: an HTTP server on 127.0.0.1 that
// answers what SoundCloudApi asks (a genre's trending chart, "all-music" being every genre; a
// search; a user's tracks; each paged by limit and offset) from catalogue.tsv, and serves the
// artwork and avatar URLs as solid-colour PNGs of the size the URL names. No stream is served.
package soundcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final String CLIENT_ID = "stand-in-client";

    private final Map<String, String[]> artists = new HashMap<>();
    private final List<String[]> tracks = new ArrayList<>();
    private final HttpServer server;
    public final String url;

    public ApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/api/soundcloud/catalogue.tsv"))) {
            String[] row = line.split("\t");
            if (row[0].equals("a")) artists.put(row[1], row);
            else if (row[0].equals("t")) tracks.add(row);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int code = 200;
        byte[] body;
        Matcher image = Pattern.compile("/img/(\\w{6})-(large|t(\\d+)x(\\d+))\\.png").matcher(path);
        try {
            if (image.matches()) {
                body = png(Integer.parseInt(image.group(1), 16), image.group(3) == null ? 100 : Integer.parseInt(image.group(3)),
                        image.group(4) == null ? 100 : Integer.parseInt(image.group(4)));
            } else if (!CLIENT_ID.equals(query.get("client_id"))) {
                code = 401;
                body = "{\"error\":\"unauthorized\"}".getBytes("UTF-8");
            } else {
                body = tracks(path, query).toString().getBytes("UTF-8");
            }
        } catch (JSONException | IllegalArgumentException e) {
            code = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject tracks(String path, Map<String, String> query) throws JSONException {
        String genre = query.getOrDefault("genre", "").replace("soundcloud:genres:", "");
        String q = query.getOrDefault("q", "").toLowerCase();
        Matcher user = Pattern.compile("/users/(\\d+)/tracks").matcher(path);
        boolean chart = path.equals("/charts");
        if (!chart && !user.matches() && !path.equals("/search/tracks")) throw new IllegalArgumentException(path);
        JSONArray found = new JSONArray();
        for (String[] t : tracks) {
            String[] artist = artists.get(t[3]);
            // Charts keep catalogue order, and search is a plain case-insensitive substring test
            // on the title plus the username, also in catalogue order, whereas SoundCloud ranks
            // both.
            boolean match = chart ? genre.equals("all-music") || genre.equals(t[2])
                    : user.matches() ? user.group(1).equals(t[3])
                    : (t[6] + " " + artist[2]).toLowerCase().contains(q);
            if (match) found.put(track(t, artist));
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(found.length(), offset + limit); i++) {
            page.put(chart ? new JSONObject().put("track", found.get(i)) : found.get(i));
        }
        JSONObject response = new JSONObject().put("collection", page);
        return path.startsWith("/search") ? response.put("total_results", found.length()) : response;
    }

    private JSONObject track(String[] t, String[] artist) throws JSONException {
        // permalink_url points at this server rather than at soundcloud.com, as real permalinks
        // do, so it leads to no SoundCloud page.
        return new JSONObject().put("id", Long.parseLong(t[1])).put("title", t[6]).put("duration", Long.parseLong(t[4]))
                .put("artwork_url", t[5].equals("-") ? JSONObject.NULL : url + "/img/" + t[5] + "-large.png")
                .put("stream_url", url + "/tracks/" + t[1] + "/stream")
                .put("permalink_url", url + "/" + artist[2].replace(' ', '-').toLowerCase() + "/" + t[1])
                .put("user", new JSONObject().put("id", Long.parseLong(artist[1])).put("username", artist[2])
                        .put("avatar_url", artist[3].equals("-") ? JSONObject.NULL : url + "/img/" + artist[3] + "-large.png"));
    }

    private static byte[] png(int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
