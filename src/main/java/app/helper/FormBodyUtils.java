package app.helper;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Turns a parameter map into a query string, a form body or JSON text, in the map's own
 * iteration order, so a signed query and the one sent are the same. Null values are left out.
 */
public class FormBodyUtils {

    public static String toQueryString(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }
        return builder.toString();
    }

    public static String stringToGetFormBody(Map<String, ?> params) throws UnsupportedEncodingException {
        return toQueryString(params);
    }

    public static RequestBody toFormBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();

        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
        }
        return builder.build();
    }

    public static String toJson(Map<String, ?> params) {
        JSONObject json = new JSONObject(params);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                json.remove(entry.getKey());
            }
        }
        return json.toString();
    }
}
