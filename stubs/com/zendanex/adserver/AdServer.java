// Stand-in for the own ad server (https://api.adserver.example/api/getADResource): a local HTTP
// server on 127.0.0.1 that answers getADResource from a small inventory file and serves plain
// PNG images for the ads' icons and covers. JDK classes and org.json only; no other network.
package com.zendanex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /api/getADResource?req=JSON&start=S&limit=L&vs=SIG answers the ads listed for the
 * placement req.obj_id in the inventory, from index S to index L (both included):
 * {"code":200,"iconUrl":..,"height":..,"ads":[..]}, with iconUrl and height of the first ad
 * served; {"code":404} when there is none. Inventory: {"ads": {id: ad}, "placements":
 * {placement: [id, ..]}}; an image URL starting with "/" is served here as a PNG.
 */
public class AdServer {

    public static final String PATH = "/api/getADResource";
    public static final String DEFAULT_INVENTORY = "stubs/com/zendanex/adserver/inventory.json";

    private final HttpServer server;
    private final JSONObject inventory;

    private AdServer(int port, File inventoryFile) throws Exception {
        inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile.toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                try {
                    body = answer(query(exchange.getRequestURI().getRawQuery())).toString();
                } catch (Exception e) {
                    body = "{\"code\":400}";
                }
                send(exchange, "application/json", body.getBytes("UTF-8"));
            }
        });
        server.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "image/png", image(exchange.getRequestURI().getPath()));
            }
        });
        server.start();
    }

    /** Starts on the given port (0: any free port) with the inventory at DEFAULT_INVENTORY. */
    public static AdServer start(int port) throws Exception {
        return new AdServer(port, new File(DEFAULT_INVENTORY));
    }

    /** The getADResource address to give the app's ad SDK. */
    public String getUrl() {
        return base() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private JSONObject answer(Map<String, String> query) throws Exception {
        String placement = new JSONObject(query.get("req")).optString("obj_id");
        int start = Integer.parseInt(query.get("start"));
        int limit = Integer.parseInt(query.get("limit"));
        JSONArray ids = inventory.getJSONObject("placements").optJSONArray(placement);
        JSONArray ads = new JSONArray();
        for (int i = start; ids != null && i <= limit && i < ids.length(); i++) {
            JSONObject ad = new JSONObject(inventory.getJSONObject("ads").getJSONObject(ids.getString(i)).toString());
            ad.put("coverUrl", absolute(ad.optString("coverUrl")));
            ads.put(ad);
        }
        JSONObject response = new JSONObject();
        if (ads.length() == 0) {
            return response.put("code", 404);
        }
        response.put("code", 200);
        response.put("iconUrl", absolute(ads.getJSONObject(0).optString("iconUrl")));
        response.put("height", ads.getJSONObject(0).optInt("height"));
        return response.put("ads", ads);
    }

    private String absolute(String url) {
        return url.startsWith("/") ? base() + url : url;
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    /** A 120x63 PNG in one colour picked from the path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 63, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xffffff;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
