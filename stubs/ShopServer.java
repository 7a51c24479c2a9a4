/*
 * Stand-in for the shop's server, which the app's CommandSender posts its commands to (the real
 * server can't be had here). It records every command it receives on its output: the code, the
 * KEY:VALUE parameters and the size of each attachment; and answers each with the request's number
 * in its sequence and the command code it received.
 *
 * Start: java stubs/ShopServer.java [port]   (port 8138 by default, as the app's server_url)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer implements HttpHandler {

    /** One line for each command received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String code = form.getOrDefault("commandCode", "");
        String record = code + " " + form.getOrDefault("commandParams", "")
                + " att0=" + form.getOrDefault("att0", "").length()
                + " att1=" + form.getOrDefault("att1", "").length()
                + " att2=" + form.getOrDefault("att2", "").length();
        int number;
        synchronized (received) {
            received.add(record);
            number = received.size();
        }
        System.out.println(number + ": " + record);

        byte[] answer = ("تم استلام الطلب رقم " + number + " (" + code + ")").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8138;
        new ShopServer(port);
        System.out.println("Shop server stand-in listening on 127.0.0.1:" + port);
    }
}
