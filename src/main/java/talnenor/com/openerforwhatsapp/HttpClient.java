/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, turning every failure
 * into a null result.
 */
package talnenor.com.openerforwhatsapp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * Sends a GET to the url and returns the reply's body as text, or null when the request fails.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are in milliseconds, so a server that does not connect, or stops
            // sending, for 10 seconds ends in the null path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For HTTP error statuses getInputStream throws, so those replies also come back as
            // null rather than as an error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // connection is still null when the URL itself fails to parse, so this check keeps
            // disconnect from throwing.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
