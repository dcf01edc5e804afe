/*
 * Part of the backend stand-in (see Backend): one request as an endpoint sees it. Fields come from
 * the query, a urlencoded form or a multipart form (whose file parts are kept as files).
 */
package backend;

import com.garritix.brother.brotheraides.ui.AesCipher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public final String path;
    private final Backend backend;
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    Request(Backend backend, HttpExchange exchange) throws IOException {
        this.backend = backend;
        this.path = exchange.getRequestURI().getPath();
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A field, or null when the request has none. */
    public String param(String name) {
        return fields.get(name);
    }

    /** A field, or "" when the request has none. */
    public String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The content of an uploaded file, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    /** The "data" field, AES-encrypted JSON as the app's cipher writes it, decoded. */
    public JsonObject data() {
        return new JsonParser().parse(AesCipher.decryptWithDefaults(text("data"))).getAsJsonObject();
    }

    /** The logged-in user: the uid the request carries when its token is that user's session. */
    public String uid() {
        if (!backend.isSession(param("uid"), param("token"))) {
            throw new Fail(Backend.LOGIN_EXPIRED, "登录已过期，请重新登录");
        }
        return param("uid");
    }

    private void readForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
