package format;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Page for an HTML-based document (.one) shown in the attachment viewer: the file at the given
 * local path, read as UTF-8, under a zoomable viewport.
 */
public class HtmlUtils {

    public static String wrapHtml(String path) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        } catch (IOException e) {
            body.reset();
        }

        return "<html><head><meta name=\"viewport\" content=\"user-scalable=yes, initial-scale=1.0,"
                + " width=device-width, maximum-scale=10.0, minimum-scale=1.0\"></head><body>"
                + new String(body.toByteArray(), java.nio.charset.Charset.forName("UTF-8"))
                + "</body></html>";
    }
}
