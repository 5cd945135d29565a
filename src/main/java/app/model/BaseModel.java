package app.model;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.token.ApiClient;

/**
 * Sends a request form through ApiClient on a worker thread and reports the result on the main
 * thread: onSuccess(body) for HTTP 2xx with resultCode "0000" or "200", otherwise error(body), or
 * error(null) when no response came back.
 */
public class BaseModel {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static ApiClient apiClient;

    /**
     * Gateway call: method is "GET", "POST", "PUT", "PATCH" or "DELETE", path is relative to
     * AppConfig.apiUrl.
     */
    public void send(String method, String path, HashMap<String, Object> params, ApiCallback callback)
            throws IOException, JSONException {
        send(method, path, params, callback, "", "");
    }

    /**
     * With network "OBJECT_STORAGE" the form is posted to AppConfig.storageApiUrl + path, and
     * serviceKey picks the service/method headers (clientId is the client-id of "SERVICE_KEY").
     */
    public void send(final String network, final String path, final HashMap<String, Object> params,
                     final ApiCallback callback, final String serviceKey, final String clientId)
            throws IOException, JSONException {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                boolean success = false;

                try (okhttp3.Response response = call(network, path, params, serviceKey, clientId)) {
                    if (response != null) {
                        body = response.body().string();

                        if (response.isSuccessful()) {
                            String resultCode = new JSONObject(body).optString("resultCode");
                            success = "0000".equals(resultCode) || "200".equals(resultCode);
                        }
                    }
                } catch (Exception e) {
                    Logger.info("Exception");
                }

                deliver(callback, success, body);
            }
        });
    }

    private static okhttp3.Response call(String network, String path, HashMap<String, Object> params,
                                         String serviceKey, String clientId) throws IOException {
        synchronized (BaseModel.class) {
            if (apiClient == null) {
                apiClient = new ApiClient();
            }
        }

        if ("OBJECT_STORAGE".equals(network)) {
            return apiClient.postJson("POST", AppConfig.storageApiUrl + path, params, "MAP", "AUTH", serviceKey, clientId);
        }
        return apiClient.sendRequest(network, AppConfig.apiUrl + path, params, "MAP", "AUTH");
    }

    private static void deliver(final ApiCallback callback, final boolean success, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(body);
                    } else {
                        callback.error(body);
                    }
                } catch (JSONException e) {
                    Logger.info("JSONException");
                }
            }
        });
    }
}
