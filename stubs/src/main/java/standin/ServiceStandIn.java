// Stand-in for the program's remote service, which can't be had here: it answers the calls of
// proqr/net (HttpClientService, UploadClientService, HttpSimpleService) and of
// help/UserManualDownloader on this machine. Delivery work is done in DeliveryService; every
// licence operation is refused, since this is a licence server's stand-in.
//
// Addresses (base = http://localhost:<port>, the value of the program's -Dproqr.serviceUrl):
//   POST <base>/upload                 raw delivery zip  -> {"uploadId", "size"}
//   POST <base>/service/<name>         query JSON        -> result JSON (4xx/5xx with a plain-text reason)
//   GET  <base>/releaseNotes           data/releaseNotes.txt
//   GET  <base>/Handbuch.pdf           data/Handbuch.pdf
//
// Settings (system properties): standin.port (8765), standin.home (the stubs folder),
// standin.data (<home>/data), standin.work (<home>/target/standin-work).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ServiceStandIn {

    static final String INSTALLATION_ID_HEADER = "X-Installation-Id";

    private static final Set<String> LICENSE_OPERATIONS =
            Set.of("GetTrialLicense", "GetLicenseOffer", "BuyLicense", "GetExistingLicense");

    /** A refusal: sent as the status with its plain-text reason. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private final Path dataDir;
    private final DeliveryService delivery;

    ServiceStandIn(Path dataDir, Path workDir) throws IOException {
        this.dataDir = dataDir;
        this.delivery = new DeliveryService(workDir);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("standin.port", 8765);
        Path home = Paths.get(System.getProperty("standin.home", "stubs")).toAbsolutePath().normalize();
        Path data = Paths.get(System.getProperty("standin.data", home.resolve("data").toString())).toAbsolutePath();
        Path work = Paths.get(System.getProperty("standin.work", home.resolve("target/standin-work").toString())).toAbsolutePath();

        ServiceStandIn standIn = new ServiceStandIn(data, work);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.start();

        System.out.println("Service stand-in listening on http://localhost:" + port);
        System.out.println("  start the program with -Dproqr.serviceUrl=http://localhost:" + port);
        System.out.println("  data files:    " + data);
        System.out.println("  uploads:       " + work.resolve("uploads"));
        System.out.println("  mail folder:   " + work.resolve("mail") + "  (verification codes and the e-mails that would go out)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String installationId = exchange.getRequestHeaders().getFirst(INSTALLATION_ID_HEADER);
            try {
                if (method.equals("POST") && path.equals("/upload")) {
                    JsonObject result;
                    try (InputStream body = exchange.getRequestBody()) {
                        result = delivery.upload(body, installationId);
                    }
                    sendJson(exchange, result);
                } else if (method.equals("POST") && path.startsWith("/service/")) {
                    String name = path.substring("/service/".length());
                    JsonObject query = readJson(exchange);
                    sendJson(exchange, callService(name, query, installationId));
                } else if (method.equals("GET") && path.equals("/releaseNotes")) {
                    sendFile(exchange, dataDir.resolve("releaseNotes.txt"), "text/plain; charset=UTF-8");
                } else if (method.equals("GET") && path.equals("/Handbuch.pdf")) {
                    sendFile(exchange, dataDir.resolve("Handbuch.pdf"), "application/pdf");
                } else {
                    throw new Refusal(404, "No such address: " + method + " " + path);
                }
            } catch (Refusal r) {
                sendText(exchange, r.status, r.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                sendText(exchange, 500, e.toString());
            }
        }
    }

    private JsonObject callService(String name, JsonObject query, String installationId) throws IOException {
        if (LICENSE_OPERATIONS.contains(name)) {
            throw new Refusal(403, "Licences are not available from this service stand-in (" + name + ").");
        }
        switch (name) {
            case "PrepareDelivery":
                return delivery.prepareDelivery(query, installationId);
            case "ReleaseDelivery":
                return delivery.releaseDelivery(query, installationId);
            case "GetInvalidReceivers":
                return delivery.getInvalidReceivers(query, installationId);
            default:
                throw new Refusal(404, "Unknown service: " + name);
        }
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal(400, "The query is not a JSON object.");
            }
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject result) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, Path file, String contentType) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new Refusal(404, "Missing data file: " + file.getFileName());
        }
        send(exchange, 200, contentType, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}
