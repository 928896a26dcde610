/*
 * Sends HTTP requests with HttpURLConnection and reads each whole answer into a string. query
 * assembles encoded parameter lists, open sets the timeouts, and read turns the response into
 * text. A non-200 status and an exception both end in the same "outTime" string, so callers
 * compare against that value and cannot tell the two apart. Every call blocks until the answer or
 * the timeout.
 */
package com.example.yumiaokeji.yumiaochuxu.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * The backend's client. Every call answers the server's text, or "outTime" when the server
 * can't be reached or fails.
 */
public class NetTool {
    /**
     * Milliseconds, used both for connecting and for each read.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Separates the multipart parts, so it must not occur inside any file's bytes or any text
     * value.
     */
    private static final String BOUNDARY = "----yumiaochuxu7d4a6d158c9";

    private static String query(String url, Map<String, String> params, String enc) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        // Appends with & when the URL already has a query. For example, url a?x=1 with {k: v}
        // gives a?x=1&k=v.
        char sep = url.contains("?") ? '&' : '?';
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), enc)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), enc));
                sep = '&';
            }
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String read(HttpURLConnection conn, String enc) throws Exception {
        // Any status other than 200, such as 404 or 500, gives outTime without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "outTime";
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at -1, the end of the stream. read never returns 0 for a non-empty buffer, so > 0
        // ends only there.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        // Decodes with the charset the caller names, not one taken from the response headers.
        return new String(out.toByteArray(), enc);
    }

    /** GET with the parameters URL-encoded in enc. */
    public static String sendGetRequest(String url, Map<String, String> params, String enc) {
        try {
            // enc applies only to URL encoding, and the answer is always decoded as UTF-8.
            return read(open(query(url, params, enc)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "outTime";
        }
    }

    /** POST with the parameters URL-encoded in enc in the body, so that none shows in the URL. */
    public static String sendPostRequest(String url, Map<String, String> params, String enc) {
        try {
            HttpURLConnection conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
            OutputStream out = conn.getOutputStream();
            // query with an empty base gives ?a=1&b=2, and substring(1) drops the leading ?.
            out.write(query("", params, enc).substring(1).getBytes(enc));
            out.close();
            return read(conn, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "outTime";
        }
    }

    /** Downloads a text file and decodes it with enc. */
    public static String readTxtFile(String url, String enc) {
        try {
            return read(open(url), enc);
        } catch (Exception e) {
            e.printStackTrace();
            return "outTime";
        }
    }

    /** Multipart POST of one file; the parameters go in the query. */
    public static String sendFile(String url, String filePath, Map<String, String> params, String fileName,
                                  String enc) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(filePath);
        // fileName replaces the file's own name in the part header.
        return post(url, params, null, paths, fileName, enc);
    }

    /** Multipart POST of several files; params go in the query, textParams as text parts. */
    public static String sendFiles(String url, Map<String, String> params, Map<String, String> textParams,
                                   ArrayList<String> filePaths, String enc) {
        return post(url, params, textParams, filePaths, null, enc);
    }

    private static String post(String url, Map<String, String> params, Map<String, String> textParams,
                               ArrayList<String> filePaths, String fileName, String enc) {
        try {
            HttpURLConnection conn = open(query(url, params, enc));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Text parts are written first, then file parts named file0, file1 and so on, in list
            // order.
            if (textParams != null) {
                for (Map.Entry<String, String> e : textParams.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=" + enc + "\r\n\r\n").getBytes(enc));
                    out.write((e.getValue() == null ? "" : e.getValue()).getBytes(enc));
                    out.write("\r\n".getBytes(enc));
                }
            }
            // An empty list sends only the text parts and the closing delimiter.
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                // A null fileName keeps each file's own name. sendFile passes a name, while
                // sendFiles passes null.
                String name = fileName != null ? fileName : file.getName();
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + i
                        + "\"; filename=\"" + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(enc));
                FileInputStream in = new FileInputStream(file);
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes(enc));
            }
            // The closing delimiter carries two trailing dashes, which end the body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(enc));
            out.flush();
            out.close();
            return read(conn, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "outTime";
        }
    }
}
