/*
 * Stand-in for the upload host of the storage service the app uploads game APKs to (outside, not
 * rebuilt). On loopback it takes the served SDK's form upload (a multipart POST with token, key
 * and file), checks it against the upload records of the API stand-in (ApiServer.receiveUpload),
 * keeps the file there and answers as the SDK expects: JSON {key, hash} with a request id, or
 * {error} with the status code.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UploadServer {

    private final ApiServer api;
    private HttpServer server;

    public UploadServer(ApiServer api) {
        this.api = api;
    }

    public UploadServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The upload host to give the app (its setting qiniu.upload.host). */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            all.write(buf, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        // the parts, bytes kept one to one as ISO-8859-1 characters
        Map<String, String> parts = new HashMap<>();
        if (type.contains("boundary=")) {
            String body = new String(all.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head > 0 && name > 0 && name < head) {
                    parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !parts.containsKey("file")) {
                throw new ApiServer.ApiError(400, "no file");
            }
            byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
            answer.put("hash", api.receiveUpload(parts.get("token"), parts.get("key"), file));
            answer.put("key", parts.get("key"));
        } catch (ApiServer.ApiError e) {
            status = e.code;
            answer = Collections.<String, Object>singletonMap("error", e.getMessage());
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
