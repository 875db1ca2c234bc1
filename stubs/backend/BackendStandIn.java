/*
 * Stand-in for the app's backend (the four form endpoints under /AndroidAppsHosting/SPM/backend/),
 * which the project does not ship. Run it with the JDK alone:
 *
 *     java stubs/backend/BackendStandIn.java [port] [dataDir]
 *
 * port defaults to 8642, dataDir to stubs/backend/data. Device records live in dataDir/devices.properties
 * (so they outlive a restart), the codes asked for in dataDir/otps.properties, and every mail sent
 * is appended to dataDir/outbox.txt and printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BackendStandIn {
    private static final String BASE = "/AndroidAppsHosting/SPM/backend/";
    private final File dataDir;

    BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
        dataDir.mkdirs();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        final BackendStandIn backend = new BackendStandIn(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, backend::handle);
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + BASE + ", data in " + dataDir);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String endpoint = exchange.getRequestURI().getPath().substring(BASE.length());
        String answer;
        switch (endpoint) {
            case "RegisterDevice.php": {
                Properties devices = load("devices.properties");
                String record = String.join(",", value(form, "passType"), value(form, "answer"),
                        value(form, "email"), value(form, "pass"));
                devices.setProperty(value(form, "androidID"), record);
                save(devices, "devices.properties");
                answer = message("Device registered");
                break;
            }
            case "getPT.php":
                answer = message(load("devices.properties").getProperty(value(form, "androidID"), ",,,"));
                break;
            case "forgotPass.php": {
                Properties otps = load("otps.properties");
                otps.setProperty(value(form, "email"), value(form, "tempOTP"));
                save(otps, "otps.properties");
                answer = message("Code recorded");
                break;
            }
            case "mailUser.php": {
                String line = value(form, "email") + " " + value(form, "tempOTP");
                try (Writer outbox = new FileWriter(new File(dataDir, "outbox.txt"), true)) {
                    outbox.write(line + "\n");
                }
                System.out.println("mail to " + line);
                answer = message("Mail sent");
                break;
            }
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static String message(String text) {
        return "{\"message\": \"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Properties load(String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(dataDir, name);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private void save(Properties properties, String name) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dataDir, name))) {
            properties.store(out, "backend stand-in records");
        }
    }
}
