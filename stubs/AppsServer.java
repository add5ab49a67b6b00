// Stand-in for the apps.example server, which can't be had here. It serves the promo icons from stubs/icons
// and keeps the ratings that CustomDialog posts, appending each to a file and printing it.
// Start from the project folder: java stubs/AppsServer.java PORT [REVIEW_FILE, default reviews.txt]
// The app reaches it through Java's proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
package example.apps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class AppsServer {

    public static void main(String[] args) throws IOException {
        Path reviews = Path.of(args.length > 1 ? args[1] : "reviews.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/ic/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst("^/ic/\\d+/", "");
            Path icon = Path.of("stubs/icons", name);
            if (name.contains("/") || !name.endsWith(".png") || !Files.isRegularFile(icon)) {
                answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                answer(exchange, 200, Files.readAllBytes(icon));
            }
        });
        server.createContext("/u/scripts/send_review.php", exchange -> {
            StringBuilder review = new StringBuilder();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                review.append(review.length() == 0 ? "" : " ").append(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))
                        .append('=').append(URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8));
            }
            synchronized (AppsServer.class) {
                Files.writeString(reviews, review + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.println("review: " + review);
            answer(exchange, 200, "thank you".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("apps.example stand-in on port " + args[0]);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
