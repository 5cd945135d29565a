/*
 * Sends one signed HTTP request in two asynchronous steps. start stores the request settings on a
 * fresh instance and fetches a token from the storage API's get_token address. fetchToken hashes
 * the relative url, the returned cur_date and the token into a Base64 SHA-256 signature.
 * sendRequest then sends the real GET, POST or PUT carrying that signature. The outcome reaches
 * the MapCallback on the main thread through deliverSuccess or deliverFailure, together with the
 * original params; a response with an "errors" key and no resultCode starts a new token fetch,
 * counted in retryCount against maxRetries.
 */
package app.token;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.api.client.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback4.MapCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.config.InterceptorProvider;
import app.helper.FormBodyUtils;

/**
 * 토큰을 먼저 발급받은 후 실제 데이터 통신을 진행하는 클래스
 */
public class TokenApiClient {
    /**
     * Built by start; a retry refetches from this address.
     */
    private String tokenUrl = null;
    private static OkHttpClient httpClient = null;
    private Context context = null;
    private String method = null;
    private String url = null;
    private HashMap<String, Object> params = null;
    private String bodyType = null;
    private MapCallback callback = null;
    /**
     * Limits how many "errors" responses re-run fetchToken. retryCount starts at 0 and each of the
     * first five such responses retries, so with 5 the sixth "errors" response in a row goes to
     * onFailure.
     */
    private int maxRetries = 5;
    private int retryCount = 0;

    /**
     * One OkHttp client serves every call, built once. Both builds use the same timeouts.
     * isWehagoV only adds the Stetho network interceptor.
     */
    static {
        if (AppConfig.isWehagoV) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addNetworkInterceptor(InterceptorProvider.INSTANCE.networkInterceptor())
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        } else {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(InterceptorProvider.INSTANCE.networkInterceptor())
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }


    /**
     * Posts to the main looper so the callback runs on the UI thread, whichever OkHttp worker
     * thread calls this. message is the raw response body when the server answered, or null for
     * network errors, non-2xx statuses, empty bodies and parse errors. Anything the callback
     * throws is logged and dropped.
     */
    private void deliverFailure(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onFailure(message, params);
                    }
                } catch (JSONException e) {
                    Logger.info("JSONException");
                } catch (NullPointerException e) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }

        });
    }


    /**
     * A new client per call, so calls in flight at once each keep their own url, params and
     * callback.
     */
    private TokenApiClient() {
    }

    public static TokenApiClient getInstance() {
        return new TokenApiClient();
    }


    /**
     * Returns the 32-byte SHA-256 digest of input encoded with the platform default charset, or
     * null when the algorithm is unavailable.
     */
    private static byte[] sha256Bytes(String input) {
        byte[] result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(input.getBytes());

            result = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Logger.info("Exception");
        }

        return result;
    }


    /**
     * Same main-thread hand-off as deliverFailure, but calls onResponse, and only for a body whose
     * resultCode is "0000" or "200".
     */
    private void deliverSuccess(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onResponse(message, params);
                    }
                } catch (JSONException e) {
                    Logger.info("JSONException");
                } catch (NullPointerException e) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }

        });
    }


    /**
     * Sends the real request to the full url with the "signature" header set to the hash from
     * fetchToken and "client: mobile". It reads method, bodyType and params from the fields that
     * start set.
     */
    private void sendRequest(String url, String token) {
        try {
            Request.Builder rb = new Request.Builder().url(url)
                    .addHeader("client", "mobile")
                    .addHeader("signature", token);

            // A method value other than GET, POST or PUT adds no method, and OkHttp's builder then
            // sends a GET by default.
            if (method.equals("GET")) {
                rb.get();
            } else if (method.equals("POST")) {
                Logger.info("UN CERTIFICATE POST BODY[" + params + "]");

                RequestBody body = null;

                if (bodyType.equals("MAP")) {
                    body = FormBodyUtils.toFormBody(params);
                } else if (bodyType.equals("JSON")) {
                    // JSON mode sends FormBodyUtils.toJson(params) as a UTF-8 JSON body, while MAP
                    // mode above sends params as a form body.
                    body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), FormBodyUtils.toJson(params));
                }

                rb.post(body);
            } else if (method.equals("PUT")) {
                Logger.info("UN CERTIFICATE PUT BODY[" + params + "]");

                RequestBody body = null;

                if (bodyType.equals("MAP")) {
                    body = FormBodyUtils.toFormBody(params);
                } else if (bodyType.equals("JSON")) {
                    body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), FormBodyUtils.toJson(params));
                }

                rb.put(body);
            }

            Request request = rb.build();

            // enqueue returns at once and the reply is handled on an OkHttp worker thread, so
            // results leave this class only through the deliver methods.
            httpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info("onFailure()");

                    deliverFailure(null);
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.info("UN CERTIFICATE RESPONSE[" + response + "]");

                    try {
                        // For a non-2xx status the response is closed without reading the body,
                        // and the callback gets null.
                        if (!response.isSuccessful()) {
                            response.close();
                            deliverFailure(null);
                        } else {
                            final String value = response.body().string();

                            if (TextUtils.isEmpty(value)) {
                                deliverFailure(null);
                            } else {
                                JSONObject data = new JSONObject(value);

                                // When resultCode is present, only "0000" or "200" count as
                                // success; any other code, for example "500", sends the whole body
                                // to onFailure.
                                if (data.has("resultCode")) {
                                    String resultCode = data.getString("resultCode");

                                    boolean isSuccess = false;

                                    switch (resultCode) {
                                        case "0000":
                                        case "200":     // 성공
                                            isSuccess = true;
                                            break;
                                    }

                                    if (isSuccess) {
                                        deliverSuccess(value);
                                    } else {
                                        deliverFailure(value);
                                    }
                                } else {
                                    // When resultCode is absent, an "errors" key fetches a new
                                    // token from tokenUrl and re-sends the same request with the
                                    // same params and callback; a body with neither key fails with
                                    // the body.
                                    if (data.has("errors")) {
                                        if (retryCount < maxRetries) {
                                            retryCount++;

                                            fetchToken(tokenUrl);
                                        } else {
                                            // Reset to zero, as start also does.
                                            retryCount = 0;
                                            deliverFailure(value);
                                        }
                                    } else {
                                        deliverFailure(value);
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        Logger.info("IOException");
                        deliverFailure(null);
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        deliverFailure(null);
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        deliverFailure(null);
                    } catch (Exception e) {
                        Logger.info("Exception");
                        deliverFailure(null);
                    }
                }

            });
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }


    /**
     * Fetches a token with a plain GET on the get_token address. On success it computes the
     * signature and hands it to sendRequest, which enqueues its own call.
     */
    private void fetchToken(String url) {
        try {
            Logger.info("UN CERTIFICATE TOKEN URL[" + url + "]");

            // With an empty url this returns without any network call and without calling the
            // callback.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Request request = new Request.Builder().url(url).get().build();

            httpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.info("onFailure e.toString() : " + e.toString());

                    deliverFailure(null);
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            response.close();
                            deliverFailure(null);
                        } else {
                            String value = response.body().string();

                            if (TextUtils.isEmpty(value)) {
                                deliverFailure(null);
                            } else {
                                JSONObject data = new JSONObject(value);

                                // Both "token" and "cur_date" must be in the reply; a missing key
                                // throws JSONException and ends as deliverFailure(null).
                                String realUrl = data.getString("token");
                                String curDate = data.getString("cur_date");
                                // The real request goes to storageApiUrl followed by the relative
                                // url, but the signature below hashes only the relative url.
                                String urlReal = AppConfig.storageApiUrl + TokenApiClient.this.url;

                                // url + cur_date + token 을 sha256 해시하여 Base64로 변환
                                String token = new String(Base64.encodeBase64(sha256Bytes(TokenApiClient.this.url + curDate + realUrl)));

                                if (TextUtils.isEmpty(urlReal) || TextUtils.isEmpty(token)) {
                                    deliverFailure(null);
                                } else {
                                    sendRequest(urlReal, token);
                                }
                            }
                        }
                    } catch (IOException e) {
                        Logger.info("IOException");
                        deliverFailure(null);
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        deliverFailure(null);
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        deliverFailure(null);
                    } catch (Exception e) {
                        Logger.info("Exception");
                        deliverFailure(null);
                    }
                }

            });
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }


    /**
     * Entry point. It fetches a token first, then sends the signed request. method is "GET",
     * "POST" or "PUT". POST and PUT also need bodyType "MAP" or "JSON". Every field set here lives
     * on this call's own instance and is read by the later async callbacks.
     */
    public void start(Context context, String method, String url, HashMap<String, Object> params, String bodyType, MapCallback callback) {
        this.context = context;
        this.method = method;
        this.url = url;
        // For example, url "/files/list" gives storageApiUrl + "/get_token/?url=/files/list". The
        // url is appended as given, without encoding.
        this.tokenUrl = AppConfig.storageApiUrl + "/get_token/?url=" + url;
        this.params = params;
        this.bodyType = bodyType;
        this.callback = callback;
        // Resetting the counter gives an instance that is started again the full retry allowance.
        this.retryCount = 0;

        fetchToken(tokenUrl);
    }


}
