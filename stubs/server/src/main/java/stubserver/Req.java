/*
 * Stand-in for the platform's server (its real server can't be had here): one request as the
 * app sends it. Query, form and multipart fields end up in one parameter map; a JSON body is
 * kept as an object; multipart file parts are kept with their file name.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    final String method;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    /** The JSON body, or null. */
    JSONObject json;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = Store.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(body, boundary);
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = JSON.parseObject(text);
            }
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The first of the names that the request carries (parameters, then the JSON body), or null. */
    String str(String... names) {
        for (String n : names) {
            if (params.containsKey(n)) {
                return params.get(n);
            }
        }
        if (json != null) {
            for (String n : names) {
                if (json.get(n) != null) {
                    return json.getString(n);
                }
            }
        }
        return null;
    }

    /** Like str, but null and blank come back as "". */
    String text(String... names) {
        String s = str(names);
        return s == null ? "" : s.trim();
    }

    double dbl(String... names) {
        String s = str(names);
        try {
            return s == null || s.trim().isEmpty() ? 0 : new BigDecimal(s.trim()).doubleValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int num(String... names) {
        return (int) dbl(names);
    }

    /** Whether the value is a number (the app sends amounts as raw text). */
    boolean isNumber(String name) {
        try {
            new BigDecimal(text(name));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    String token() {
        return str("token");
    }

    /** The userId the call names (0 or absent for a guest). */
    int userId() {
        return num("userId", "user_id", "creatorId");
    }

    int pageNo() {
        return Math.max(1, num("pageNo", "page"));
    }

    int pageSize() {
        int n = num("pageSize");
        return n > 0 ? n : 10;
    }
}
