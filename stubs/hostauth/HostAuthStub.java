/*
 * Stand-in for the host authentication services, a sign-in service that is not rebuilt here: a small
 * HTTP server on 127.0.0.1 that answers the two MFA paths that the SDK calls, from what each request
 * carries. The example and the tests start it with HostAuthStub.start(0).
 */
package hostauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HostAuthStub {

    /** Starts the server on the port given, 0 for any free one; its base URL is url(server). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HostAuthStub::handle);
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String accessToken = exchange.getRequestHeaders().getFirst("Access-Token-Host");
        String dvt = exchange.getRequestHeaders().getFirst("x-tmx-dvt");
        String memberId = exchange.getRequestHeaders().getFirst("x-host-member-id");
        exchange.getRequestBody().readAllBytes();
        if (method.equals("POST") && path.endsWith("/mfa/client/token")) {
            if (accessToken == null) {
                send(exchange, 401, "{\"error\":\"missing Access-Token-Host\"}");
            } else {
                send(exchange, 200, "{\"clientToken\":\"ct-" + memberId + "-" + UUID.randomUUID() + "\"}");
            }
        } else if (method.equals("GET") && path.endsWith("/mfa/device/validation")) {
            if (dvt == null) {
                send(exchange, 401, "{\"error\":\"missing x-tmx-dvt\"}");
            } else {
                send(exchange, 200, "{\"verifiedDeviceToken\":\"" + dvt + "\",\"memberId\":\"" + memberId + "\"}");
            }
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
