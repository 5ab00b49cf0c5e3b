/*
 * Fetches a URL and returns the response body as a string. GET requests and POST requests without
 * a body only connect; a POST with a body writes it before reading. The body is decoded with the
 * charset chosen by parseEncoding. Errors are printed and rethrown, and the reader and connection
 * are closed in finally either way.
 */
package com.landetor.lib;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpUtil {

    private static final String CHARSET = "charset=";
    public static final int DEFAULT_TIMEOUT = 60;

    public static String getUrl(String url, final int timeout, boolean isPost, String out) throws Exception {


        HttpURLConnection urlConn = null;

        BufferedReader responseReader = null;

        String responseText = null;

        try {

            urlConn = (HttpURLConnection) new URL(url).openConnection();

            // The timeout is in seconds: DEFAULT_TIMEOUT 60 becomes 60000 ms for both connecting
            // and reading.
            urlConn.setConnectTimeout(timeout * 1000);
            urlConn.setReadTimeout(timeout * 1000);

            if (isPost) {
                urlConn.setRequestMethod("POST");
            }

            // A POST with null out sends no body and just connects.
            if (!isPost || out == null) {
                urlConn.connect();
            } else {
                urlConn.setDoOutput(true);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConn.getOutputStream());
                outputStreamWriter.write(out);
                outputStreamWriter.flush();
            }

            // HttpURLConnection throws an IOException here on an error status, which the catch
            // prints and rethrows.
            InputStream urlStream = urlConn.getInputStream();

            responseReader = new BufferedReader(new InputStreamReader(urlStream, parseEncoding(urlConn)));

            char[] conbuf = new char[128];
            int readBytes = -1;

            StringBuilder builder = new StringBuilder();
            while ((readBytes = responseReader.read(conbuf)) != -1) {
                builder.append(conbuf, 0, readBytes);
            }
            responseText = builder.toString();

        } catch (Exception e) {

            e.printStackTrace();

            // Rethrown so the caller sees the failure; the finally block still closes the reader
            // and connection.
            throw e;

        } finally {

            try {

                if (responseReader != null) {

                    responseReader.close();
                }

                if (urlConn != null) {
                    urlConn.disconnect();
                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }
        }

        return responseText;
    }


    static String parseEncoding(HttpURLConnection urlConn) {

        String encoding = urlConn.getContentEncoding();

        // A Content-Encoding value is used only when it names a charset this runtime supports.
        if (encoding != null && Charset.isSupported(encoding)) {
            return encoding;
        }
        // A compression name such as gzip is no charset; the content type names that.
        encoding = null;

        final String ct = urlConn.getContentType();

        if (ct != null) {

            // Example: "text/html; charset=GBK" yields "GBK". The substring is cut from the
            // original header, so its case is kept, and index 0 or -1 is treated as no match.
            int charsetIndex = ct.toLowerCase().indexOf( CHARSET );
            if ( charsetIndex > 0 ) {
                encoding = ct.substring( charsetIndex + CHARSET.length() );
            }
        }

        if( encoding != null ) {
            return encoding;
        } else {
            // With neither header naming a charset, UTF-8 is assumed.
            return "UTF-8";
        }
    }
}
