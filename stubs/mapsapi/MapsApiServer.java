// Stand-in for Google's geocoding and directions web services, which can't be reached here. It
// serves on 127.0.0.1 at the port it is given: GET .../geocode/json?latlng=LAT,LNG and
// GET .../directions/json?origin=LAT,LNG&destination=D. Start: java -cp target/classes
// mapsapi.MapsApiServer PORT, and point the app's "maps_api" setting at http://127.0.0.1:PORT/maps/api.
package mapsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MapsApiServer {
    private static final int STEPS = 3;

    /** Starts the server on 127.0.0.1 at the port (0: any free one); getAddress() tells which. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MapsApiServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("maps_api=http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        int code = 200;
        if (path.endsWith("/geocode/json")) {
            // Any latlng is answered without an API key, and each result has only
            // formatted_address; Google's Geocoding service needs a key and also returns geometry
            // and address components.
            body = geocode(query.get("latlng"));
        } else if (path.endsWith("/directions/json")) {
            body = directions(query.get("origin"), query.get("destination"));
        } else {
            code = 404;
            body = "{\"status\":\"NOT_FOUND\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String geocode(String latlng) {
        double[] point = point(latlng);
        if (point == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        String fine = String.format(Locale.US, "Near %.4f, %.4f", point[0], point[1]);
        String coarse = String.format(Locale.US, "Area %.1f, %.1f", point[0], point[1]);
        return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + fine
                + "\"},{\"formatted_address\":\"" + coarse + "\"}]}";
    }

    /** One route with one leg of STEPS straight steps from the origin to the destination. */
    static String directions(String origin, String destination) {
        double[] from = point(origin);
        double[] to = point(destination);
        // The destination must be "LAT,LNG" here or the answer is ZERO_RESULTS; Google's
        // Directions service also accepts addresses and place names.
        if (from == null || to == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
        }
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < STEPS; i++) {
            if (i > 0) {
                steps.append(',');
            }
            // Each step carries only start and end locations, whereas real steps also have
            // distance, duration, instructions and a polyline.
            steps.append("{\"start_location\":").append(location(from, to, i))
                    .append(",\"end_location\":").append(location(from, to, i + 1)).append('}');
        }
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[" + steps + "]}]}]}";
    }

    private static String location(double[] from, double[] to, int step) {
        double lat = from[0] + (to[0] - from[0]) * step / STEPS;
        double lng = from[1] + (to[1] - from[1]) * step / STEPS;
        return String.format(Locale.US, "{\"lat\":%.6f,\"lng\":%.6f}", lat, lng);
    }

    /** "LAT,LNG" as two numbers, or null. */
    private static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
