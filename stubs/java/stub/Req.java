package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request to the backend stand-in: its query, form body and multipart text fields, and its uploaded files. */
public class Req {
    /** An uploaded file part. */
    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final List<String> SECRETS = java.util.Arrays.asList("password", "oldpassword", "tradepwd",
            "certifinum");

    private final StubServer server;
    private final Map<String, String> params = new HashMap<String, String>();
    public final List<Upload> files = new ArrayList<Upload>();

    Req(StubServer server, String rawQuery, String contentType, byte[] body) {
        this.server = server;
        parseForm(rawQuery, false);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), true);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        }
    }

    /** Reads URL-encoded pairs; a password or ID number is taken from a POST body only, never from the URL. */
    private void parseForm(String raw, boolean body) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && (body || !SECRETS.contains(decode(pair.substring(0, eq))))) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                files.add(new Upload(fileName, bytes));
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** The parameter, or "" when it was not sent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The account that the request names by uid, else by username, else by phonenum; or null. */
    public Account account() {
        Store s = server.store;
        if (has("uid") && !p("uid").isEmpty()) {
            return s.byUid(p("uid"));
        }
        if (has("username") && !p("username").isEmpty()) {
            return s.byUsername(p("username"));
        }
        return s.byPhone(p("phonenum"));
    }

    /** The named account when the request's token (uuid) is its own; else null. */
    public Account authed() {
        Account a = account();
        return a != null && a.Taken.equals(p("uuid")) ? a : null;
    }
}
