/*
 * Builds and synchronously runs HTTP requests to an API server through one shared OkHttp client.
 * get sends parameters as a query string, postJson and sendRequest send them as a form or JSON
 * body, and uploadMultipart sends a file plus fields. Each call adds a seconds-based "timestamp"
 * to the caller's parameter map and makes a transaction id. When authYN is "AUTH", it also adds
 * bearer and cookie tokens read from CompanyStateStore and a signature from createSignature over
 * the URL path, that timestamp and that id. Any exception inside a call ends in notifyTokenExpired
 * and a null return, so callers must check for null and close any Response they get.
 */
package app.token;

import android.content.Intent;
import android.text.TextUtils;

import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.api.client.util.Base64;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.config.InterceptorProvider;

import app.helper.FormBodyUtils;

import app.prefs.CompanyStateStore;

/**
 * Instances keep no state between calls other than the client built in the constructor and the
 * media types, so every per-request value (id, timestamp, signature) is recomputed on each call.
 */
public class ApiClient {
    /**
     * Media type of the JSON bodies built in postJson and sendRequest when subType is not "MAP".
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Used for the file part in uploadMultipart whatever the file's real format is.
     */
    private MediaType imageMediaType = MediaType.parse("image/*");

    /**
     * Created once in the constructor and reused by every request method, so the interceptors and
     * timeouts below apply to all calls.
     */
    private OkHttpClient httpClient;

    public ApiClient() {
        // Network interceptors run in the order added, so the Stetho interceptor sees each
        // exchange before the one from InterceptorProvider. A connect stall over 30 s or a
        // read/write stall over 60 s raises SocketTimeoutException, which each request method
        // catches and turns into the broadcast-and-null result.
        httpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(InterceptorProvider.INSTANCE.networkInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    }

    /**
     * 조회쪽 사용시
     * API 서버로 GET 호출한다.
     *
     * @param initUrl API 서버 URL
     * @param paramMap 호출시 사용되는 Parameter
     * @param subType 사용되지 않음
     * @param authYN "AUTH" 이면 인증 header를 추가한다.
     *
     * @return okhttp을 통해서 호출된 결과, 실패 시 null
     */
    public okhttp3.Response get (String initUrl, HashMap<String, Object> paramMap,String subType,
                                 String authYN) throws IOException {

        okhttp3.Request request = null;
        String sNowTime;

        try {
            // The same id must reach both the transaction-id header and the signature input, so it
            // is made once and kept in this variable.
            String sTransactionId = createTransactionId(10);
            // Milliseconds are divided down to whole seconds, e.g. 12345678 ms becomes "12345".
            // This one string is used for the query parameter, the timestamp header and the
            // signature, so all three agree.
            sNowTime =  String.valueOf(new Date().getTime() / 1000);

            // The caller's map is changed in place and must be non-null and mutable. A null map
            // throws inside the try and ends in the broadcast-and-null path.
            paramMap.put("timestamp", sNowTime);


            // The timestamp entry was just added, so the map is never empty here and a query
            // string is always appended.
            if (paramMap.size() > 0) {
                initUrl += "?" + FormBodyUtils.toQueryString(paramMap);
            }

            // The URL now includes the query string, so the signature computed below covers the
            // parameters as part of the path.
            Request.Builder tmpRequest = new Request.Builder().url(initUrl);

            // ------------------------------------------------------------------------------
            // Authorization : OAuth Access Token 전송 시 사용
            // Content-type  : 전송하는 Data의 Content-type 설정
            // User-Agent    : 시스템의 http.agent 값 설정
            // wehago-sign   : API Gateway에서 사용하는 signature 값 검증을 위한 header 정보
            // client-id     : API Gateway에서 client id 얻기 위한 header 정보
            // ------------------------------------------------------------------------------
            if (authYN.equals("AUTH")) {
                // header() replaces any earlier value with the same name, so each of these names
                // appears once on the request.
                tmpRequest.header("Content-type", "application/x-www-form-urlencoded");
                // Tokens are read from CompanyStateStore on every call, so a token stored after a
                // refresh is used by the next request without rebuilding the client.
                tmpRequest.header("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
                tmpRequest.header("Cookie", "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken());
                tmpRequest.header("User-Agent", System.getProperty("http.agent"));
                // Signed with the full URL including the query string, and with the same timestamp
                // and transaction id sent in the two headers below. The server can only match them
                // if all three stay identical.
                tmpRequest.header("wehago-sign", createSignature(initUrl, sNowTime, sTransactionId));
                tmpRequest.header("transaction-id", sTransactionId);
                tmpRequest.header("client-id", "mobile-android");
                tmpRequest.header("timestamp", sNowTime);

                new StringBuilder().append("Bearer ").append(CompanyStateStore.getAuthAToken());
                new StringBuilder().append("AUTH_A_TOKEN= ").append(CompanyStateStore.getAuthAToken()).append("; AUTH_R_TOKEN=").append(CompanyStateStore.getAuthRToken());
            }

            request = tmpRequest.build();
            // execute() blocks the calling thread until the response arrives. On Android's main
            // thread the platform throws NetworkOnMainThreadException, which lands in the catch
            // below.
            okhttp3.Response response = httpClient.newCall(request).execute();
            return response;
        } catch (SocketTimeoutException e){
            notifyTokenExpired();
        } catch (Exception e){
            notifyTokenExpired();
        }
        // Null means no response was received. An HTTP error status still comes back as a non-null
        // Response.
        return null;
    }

    /**
     * UUID 앞부분을 잘라 끝에 "0"을 붙인 nLength 길이의 transaction id를 만든다.
     */
    private String createTransactionId(int nLength) {
        // The random UUID string is 36 characters with its first dash at index 8.
        String sTransactionId = "";
        String uuid = UUID.randomUUID().toString();

        // substring(0, nLength-2) keeps nLength-2 characters, so nLength must be 2 to 38 or this
        // throws. With the value 10 passed by every caller in this class, it keeps the 8 hex
        // digits before the first dash.
        sTransactionId = uuid.substring(0, nLength-2);

        // One "0" is appended, so the result has nLength-1 characters: for 10, 8 hex digits plus
        // "0" gives 9 characters.
        sTransactionId += "0";

        return sTransactionId;
    }

    /**
     * API 서버로 POST + JSON 호출한다.
     *
     * @param methodType 사용되지 않음
     * @param initUrl API 서버 URL
     * @param paramMap 호출시 사용되는 Parameter
     * @param subType "MAP" 이면 FORM body, 아니면 JSON body
     * @param authYN "AUTH" 이면 인증 header를 추가한다.
     * @param serviceKey "SERVICE_KEY" 이면 body 없이 호출하며, service/method header 선택에 사용
     * @param clientId serviceKey가 "SERVICE_KEY" 일 때 client-id header 값
     *
     * @return okhttp을 통해서 호출된 결과, 실패 시 null
     */
    public okhttp3.Response postJson (String methodType, String initUrl, HashMap<String, Object> paramMap,
                                      String subType, String authYN, String serviceKey, String clientId) throws IOException {

        okhttp3.Request request = null;
        String sNowTime;

        try {
            // Same per-call id and seconds timestamp as in get, shared between the headers and the
            // signature.
            String sTransactionId = createTransactionId(10);
            sNowTime =  String.valueOf(new Date().getTime() / 1000);

            paramMap.put("timestamp", sNowTime);

            Request.Builder tmpRequest;

            // serviceKey must be non-null or this throws into the catch. For "SERVICE_KEY" no body
            // is attached, and a Request.Builder with no method set is sent as GET, so paramMap is
            // not transmitted in that case.
            if (serviceKey.equals("SERVICE_KEY")) {
                tmpRequest = new Request.Builder()
                        .url(initUrl);
            } else {
                RequestBody body;

                // subType must be non-null. "MAP" gives a form-encoded body from FormBodyUtils;
                // any other value gives a JSON body.
                if (subType.equals("MAP")) {
                    body = FormBodyUtils.toFormBody(paramMap);
                } else {
                    body = RequestBody.create(JSON_MEDIA_TYPE, FormBodyUtils.toJson(paramMap));
                }

                new StringBuilder().append("URL[").append(initUrl).append("]");
                // The URL carries no query string here, so the signature below covers only the
                // path while the parameters travel in the body.
                tmpRequest = new Request.Builder()
                        .url(initUrl);
                tmpRequest.post(body);
            }

            // ------------------------------------------------------------------------------
            // Content-type : 전송하는 Data의 Content-type 설정
            // ------------------------------------------------------------------------------
            tmpRequest.header("Content-type", "application/json");

            // Service headers are added only inside this branch, so a call without "AUTH" gets no
            // service or method headers whatever serviceKey is.
            if (authYN.equals("AUTH")) {
                // ------------------------------------------------------------------------------
                // Authorization : OAuth Access Token 전송 시 사용
                // User-Agent    : 시스템의 http.agent 값 설정
                // wehago-sign   : API Gateway에서 사용하는 signature 값 검증을 위한 header 정보
                // client-id     : API Gateway에서 client id 얻기 위한 header 정보
                // ------------------------------------------------------------------------------
                tmpRequest.header("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
                tmpRequest.header("Cookie", "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken());
                tmpRequest.header("User-Agent", System.getProperty("http.agent"));
                // Signature input is the bare URL path plus the same sNowTime and sTransactionId
                // placed in the headers next to it.
                tmpRequest.header("wehago-sign", createSignature(initUrl, sNowTime, sTransactionId));
                tmpRequest.header("transaction-id", sTransactionId);
                tmpRequest.header("client-id", "mobile-android");
                tmpRequest.header("timestamp", sNowTime);

                // Must stay after the client-id header above. For "SERVICE_KEY", addServiceHeaders
                // uses header(), which replaces "mobile-android" with the caller's clientId.
                addServiceHeaders(tmpRequest, serviceKey, clientId);
            }

            request = tmpRequest.build();
            okhttp3.Response response = httpClient.newCall(request).execute();
            return response;
        } catch (SocketTimeoutException e){
            notifyTokenExpired();
        } catch (Exception e){
            notifyTokenExpired();
        }
        return null;
    }

    /**
     * 업데이트 관련해서 호출시 사용한다.
     *
     * @param methodType 호출할 method의 종류(POST, PUT, DELETE 등등)
     * @param initUrl API 서버 URL
     * @param paramMap 호출시 사용되는 Parameter
     * @param subtype "MAP" 이면 FORM body, 아니면 JSON body
     * @param authYN "AUTH" 이면 인증 header를 추가한다.
     *
     * @return okhttp을 통해서 호출된 결과, 실패 시 null
     */
    public okhttp3.Response sendRequest (String methodType, String initUrl, HashMap<String, Object> paramMap,
                                         String subtype, String authYN) throws IOException {

        // This check runs before the try, so a null methodType throws NullPointerException
        // straight to the caller instead of ending in the broadcast. A "GET" is handed to get,
        // which makes its own id and timestamp and ignores subtype.
        if (methodType.equals("GET")) {
            // GET 방식으로 호출함.
            return get(initUrl, paramMap, subtype, authYN);
        }

        okhttp3.Request request = null;
        String sNowTime;

        try {

            String sTransactionId = createTransactionId(10);
            sNowTime =  String.valueOf(new Date().getTime() / 1000);

            // Added before the body is built, so the timestamp is sent inside the form or JSON
            // body.
            paramMap.put("timestamp", sNowTime);

            RequestBody body;

            // A null subtype throws here and ends in the catch. Only "MAP" selects a form body.
            if (subtype.equals("MAP")) {
                body = FormBodyUtils.toFormBody(paramMap);
            } else {
                body = RequestBody.create(JSON_MEDIA_TYPE, FormBodyUtils.toJson(paramMap));
            }
            Request.Builder tmpRequest = new Request.Builder()
                    .url(initUrl);

            //methodType 에 따라서 다른 형식으로 생성한다.
            if (methodType.equals("POST")) {
                // Only POST, PATCH, DELETE and PUT attach the body. Any other methodType leaves
                // the builder at its default GET and the body built above is not sent.
                tmpRequest.post(body);
            } else if (methodType.equals("PATCH")) {
                tmpRequest.patch(body);
            } else if (methodType.equals("DELETE")) {
                tmpRequest.delete(body);
            } else if (methodType.equals("PUT")) {
                tmpRequest.put(body);
            }

            // ------------------------------------------------------------------------------
            // Content-type : 전송하는 Data의 Content-type 설정
            // ------------------------------------------------------------------------------
            tmpRequest.header("Content-type", "application/x-www-form-urlencoded");

            // Same headers as get, except that the signature covers only the URL path, because the
            // parameters travel in the body.
            if (authYN.equals("AUTH")) {
                // ------------------------------------------------------------------------------
                // Authorization : OAuth Access Token 전송 시 사용
                // wehago-sign   : API Gateway에서 사용하는 signature 값 검증을 위한 header 정보
                // client-id     : API Gateway에서 client id 얻기 위한 header 정보
                // ------------------------------------------------------------------------------
                tmpRequest.header("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
                tmpRequest.header("Cookie", "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken());
                tmpRequest.header("User-Agent", System.getProperty("http.agent"));
                // sNowTime and sTransactionId here must be the values sent in the headers that
                // follow, or the signature will not match them.
                tmpRequest.header("wehago-sign", createSignature(initUrl, sNowTime, sTransactionId));
                tmpRequest.header("transaction-id", sTransactionId);
                tmpRequest.header("client-id", "mobile-android");
                tmpRequest.header("timestamp", sNowTime);

                new StringBuilder().append("Bearer ").append(CompanyStateStore.getAuthAToken());
                new StringBuilder().append("AUTH_A_TOKEN= ").append(CompanyStateStore.getAuthAToken()).append("; AUTH_R_TOKEN=").append(CompanyStateStore.getAuthRToken());

                createSignature(initUrl, sNowTime, sTransactionId);
            }

            request = tmpRequest.build();
            okhttp3.Response response = httpClient.newCall(request).execute();
            return response;
        } catch (SocketTimeoutException e){
            notifyTokenExpired();
        } catch (Exception e){
            notifyTokenExpired();
        }
        return null;
    }

    /**
     * 파일과 Parameter를 multipart/form-data로 POST 호출한다.
     *
     * @return okhttp을 통해서 호출된 결과, 실패 시 null
     */
    public okhttp3.Response uploadMultipart (String methodType, String initUrl,
                                             HashMap<String, Object> paramMap,
                                             String subType, String authYN, String pPhotoFieldName, String pPhotoFilePath) throws IOException {

        okhttp3.Request request = null;
        String sNowTime;

        try {
            String sTransactionId = createTransactionId(10);
            // One timestamp serves as a form field, a header and signature input.
            sNowTime =  String.valueOf(new Date().getTime() / 1000);

            // Added before the loop below, so the timestamp is sent as one of the text parts.
            paramMap.put("timestamp", sNowTime);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // The file part is added only for a non-null, non-empty path. It is named by
            // pPhotoFieldName and carries the file's own name as its filename.
            if (TextUtils.isEmpty(pPhotoFilePath) != true) {
                File file = new File(pPhotoFilePath);
                // 파일은 image/* Media Type 으로 전송한다.
                RequestBody fileBody =  RequestBody.create(imageMediaType, file);
                builder.addFormDataPart(pPhotoFieldName, file.getName(), fileBody);
            }

            // Each entry becomes a text part through toString(), after the file part and in
            // HashMap iteration order. A null value throws and ends in the broadcast-and-null
            // path.
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                builder.addFormDataPart(key, value.toString());
                new StringBuilder().append("### key = ").append(key).append(", value = ").append(value.toString());
            }

            MultipartBody requestBody = builder.build();

            Request.Builder tmpRequest = new Request.Builder()
                    .url(initUrl);

            // The method is always POST here. methodType and subType are not used by this method.
            tmpRequest.post(requestBody);

            // ------------------------------------------------------------------------------
            // Content-type : 전송하는 Data의 Content-type 설정
            // ------------------------------------------------------------------------------
            tmpRequest.header("Content-type", "multipart/form-data;boundary=----WebKitFormBoundarym14ylXzb52lOnh4X");

            // No service headers are added on this path. The signature is computed from the URL
            // alone, with the same timestamp and id sent below.
            if (authYN.equals("AUTH")) {
                // ------------------------------------------------------------------------------
                // Authorization : OAuth Access Token 전송 시 사용
                // wehago-sign   : API Gateway에서 사용하는 signature 값 검증을 위한 header 정보
                // client-id     : API Gateway에서 client id 얻기 위한 header 정보
                // ------------------------------------------------------------------------------
                tmpRequest.header("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
                tmpRequest.header("Cookie", "AUTH_A_TOKEN= " + CompanyStateStore.getAuthAToken() + "; AUTH_R_TOKEN=" + CompanyStateStore.getAuthRToken());
                tmpRequest.header("wehago-sign", createSignature(initUrl, sNowTime, sTransactionId));
                tmpRequest.header("User-Agent", System.getProperty("http.agent"));
                tmpRequest.header("transaction-id", sTransactionId);
                tmpRequest.header("client-id", "mobile-android");
                tmpRequest.header("timestamp", sNowTime);

                new StringBuilder().append("Bearer ").append(CompanyStateStore.getAuthAToken());
                new StringBuilder().append("AUTH_A_TOKEN= ").append(CompanyStateStore.getAuthAToken()).
                        append("; AUTH_R_TOKEN=").append(CompanyStateStore.getAuthRToken());
            }

            request = tmpRequest.build();
            okhttp3.Response response = httpClient.newCall(request).execute();
            return response;
        } catch (SocketTimeoutException e){
            notifyTokenExpired();
        } catch (Exception e){
            notifyTokenExpired();
        }
        return null;
    }

    /**
     * 호출 실패 시 연결 시간 초과 메시지를 담아 토큰 만료 broadcast를 보낸다.
     */
    private void notifyTokenExpired() {
        // The broadcast is skipped when no application context is available. Every failure in the
        // request methods ends here, so receivers of this action get the same connection-timeout
        // message whatever the cause was.
        if (DZWeDriveApplication.getAppContext() != null) {
            Intent intent = new Intent("com.jalvenix.android.wedrive.BROADCAST_TOKEN_EXPIRED");
            intent.putExtra("BROADCAST_ERROR_MESSAGE", "연결 시간이 초과되었습니다.\n잠시 후 다시 시도해 주세요.");
            // Only the action string and the message extra are sent; the receivers are registered
            // elsewhere.
            DZWeDriveApplication.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * SHA-256 알고리즘 적용
     *
     * @param text   = UTF-8로 변환해 해시할 문자열
     * @return SHA-256 digest 바이트 배열, 알고리즘이 없으면 null
     */
    private byte[] sha256(String text){
        MessageDigest digest = null;
        byte[] bytes = null;

        try{
            // Returns a 32-byte digest, or null when the runtime has no SHA-256, which leaves
            // bytes unset.
            digest = MessageDigest.getInstance("SHA-256");
            // The text is encoded as UTF-8 explicitly, so the digest does not depend on the
            // platform charset.
            digest.update(text.getBytes(Charset.forName("UTF-8")));
            bytes = digest.digest();
        }catch(NoSuchAlgorithmException e ){
        }

        return bytes;
    }

    /**
     * URL 경로 + timestamp + transaction id를 HmacSHA256으로 서명해 Base64로 돌려준다.
     * 실패 시 빈 문자열을 돌려준다.
     */
    public String createSignature(String initUrl, String sNowDate, String sTransactionId) {
        new StringBuilder().append("HTTP CONNECT URL[").append(initUrl).append("], ").append("TIMESTAMP[").append(sNowDate).append("], ").append("TRANSACTION ID[").append(sTransactionId).append("]");

        String signature = "";
        String tmpStrip = initUrl.replaceAll("//", "");
        int where = tmpStrip.indexOf('/');

        try {
            // Continuing the example, everything after index 11 is "api/files?x=1", so initUrl
            // becomes "/api/files?x=1". With no '/' after the host, where is -1 and the whole
            // stripped string is kept, e.g. "/https:host".
            initUrl = "/" + tmpStrip.substring(where + 1, tmpStrip.length());
            // The HMAC key changes every second because it is built from the stored hash key plus
            // the timestamp. SHA-256 hashes it, and the Base64 text of that 32-byte digest, not
            // the raw digest, becomes the key bytes below.
            String secret = CompanyStateStore.getHashKey() + sNowDate;
            String hashedSecret = Base64.encodeBase64String(sha256(secret));
            // Path, timestamp and transaction id are joined with no separators, so the server must
            // join the same three values in the same order.
            String data = initUrl + sNowDate + sTransactionId;
            Mac mac = Mac.getInstance ("HmacSHA256");
            // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
            mac.init(new SecretKeySpec (hashedSecret.getBytes (), "HmacSHA256"));
            // The 32-byte HMAC-SHA256 result is Base64-encoded into the header value. Any
            // exception in these steps, such as a null digest from sha256, leaves signature at its
            // initial value.
            signature = Base64.encodeBase64String(mac.doFinal(data.getBytes()));
        } catch (Exception e) {}

        return signature;
    }

    /**
     * serviceKey에 맞는 service / method header를 추가한다.
     */
    public void addServiceHeaders(Request.Builder builder, String serviceKey, String clientId) {
        // serviceKey is compared by calling equals on the constant, so a null or unmatched key
        // adds no headers. "SERVICE_KEY" only sets client-id to the caller's clientId, replacing
        // any earlier client-id value.
        if ("SERVICE_KEY".equals(serviceKey)) {
            builder.header("client-id", clientId);
        } else if ("SIGNATURE_PUT".equals(serviceKey)) {
            // The two signature keys also set a "clientId" header. It has a different name from
            // "client-id", so both are sent side by side.
            builder.header("service", "objectStorageService");
            builder.header("method", "getS3SignaturePut");
            builder.header("clientId", "mobile");
        } else if ("SIGNATURE_GET".equals(serviceKey)) {
            builder.header("service", "objectStorageService");
            builder.header("method", "getS3SignatureGet");
            builder.header("clientId", "mobile");
        } else if ("FILE_UPLOAD_SUCCESS".equals(serviceKey)) {
            // From here on, each branch sets only the "service" and "method" pair. header()
            // replaces earlier values, so calling this twice on one builder keeps only the last
            // pair.
            builder.header("service", "objectStorageService");
            builder.header("method", "setFileUploadSuccess");
        } else if ("LOGIN".equals(serviceKey)) {
            builder.header("service", "loginService");
            builder.header("method", "login");
        } else if ("TOTAL_QUOTA".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getTotalQuotaObject");
        } else if ("USER_SPACE".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getUsedSpaceObject");
        } else if ("USER_CATEGORY_SPACE".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getWedriveUserNowUsedSize");
        } else if ("FILE_LIST".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getFileListObject");
        } else if ("PARENT_FILE_LIST".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getParentFileListObject");
        } else if ("FILE_UPLOAD_TO_OBJECT".equals(serviceKey)) {
            builder.header("service", "fileUploadService");
            builder.header("method", "uploadsAndCreateFolderToObject");
        } else if ("CREATE_DIRECTORY".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "createFolderObject");
        } else if ("DIRECTORY_LIST".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getFolderListForWebObject");
        } else if ("RENAME_FILE".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "renameObjectFile");
        } else if ("RENAME_DIRECTORY".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "renameObjectFolder");
        } else if ("FILE_INFO".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getFileInfoObject");
        } else if ("FILE_MOVE".equals(serviceKey)) {
            builder.header("service", "fileUploadService");
            builder.header("method", "fileMoveAndChangeNameObject");
        } else if ("FILE_COPY".equals(serviceKey)) {
            builder.header("service", "fileUploadService");
            builder.header("method", "fileCopyAndChangeNameObject");
        } else if ("FAVORITE_FILE_LIST".equals(serviceKey)) {
            builder.header("service", "favoriteService");
            builder.header("method", "getFavoriteFileListObject");
        } else if ("FAVORITE_REGISTRATION".equals(serviceKey)) {
            builder.header("service", "favoriteService");
            builder.header("method", "addFavoriteObject");
        } else if ("FAVORITE_RELEASE".equals(serviceKey)) {
            builder.header("service", "favoriteService");
            builder.header("method", "deleteFavoriteObject");
        } else if ("WASTE_BASKET_MOVE".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "moveWasteBasketObject");
        } else if ("WASTE_BASKET_LIST".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "getWasteBasketListObject");
        } else if ("WASTE_BASKET_RESTORE".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "restoreWasteBasketObject");
        } else if ("WASTE_BASKET_DELETE".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "deleteWasteBasket");
        } else if ("WASTE_BASKET_EMPTY".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "deleteWasteBasketAll");
        } else if ("WASTE_BASKET_USER_SPACE".equals(serviceKey)) {
            builder.header("service", "wasteBasketService");
            builder.header("method", "getWasteBasketUsedSpaceObject");
        } else if ("FILE_EXECUTION_HISTORY".equals(serviceKey)) {
            builder.header("service", "historyService");
            builder.header("method", "saveHistoryLogObject");
        } else if ("LATEST_FILE_LIST".equals(serviceKey)) {
            builder.header("service", "latestFileService");
            builder.header("method", "getLatestFileList");
        } else if ("DIRECTORY_COUNT".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getSubFileAndFolderCountObject");
        } else if ("DIRECTORY_SIZE".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getFileSizeObject");
        } else if ("DIRECTORY_EXISTS".equals(serviceKey)) {
            builder.header("service", "storageService");
            builder.header("method", "getFileExistsObject");
        } else if ("CHECK_LOCK_PASSWORD".equals(serviceKey)) {
            builder.header("service", "lockService");
            builder.header("method", "checkLockPassword");
        } else if ("SHARE_DIRECTORY".equals(serviceKey)) {
            builder.header("service", "wedriveShareService");
            builder.header("method", "getShareFolderListObject");
        } else if ("SHARED_DIRECTORY".equals(serviceKey)) {    // 공유 폴더 리스트
            builder.header("service", "wedriveShareService");
            builder.header("method", "getSharedFolderListObject");
        } else if ("SHARED_DIRECTORY_PATH".equals(serviceKey)) {    // 공유된 폴더의 원본 경로
            builder.header("service", "wedriveShareService");
            builder.header("method", "getOrgnSharedFolderObject");
        } else if ("SHARED_SUB_DIRECTORY".equals(serviceKey)) {    // 공유 폴더의 하위 폴더 조회
            builder.header("service", "wedriveShareService");
            builder.header("method", "getSubFolderSharedTFObject");
        } else if ("SHARED_WASTE_BASKET_MOVE".equals(serviceKey)) {    // 공유된 휴지통으로 폴더 이동
            builder.header("service", "wedriveShareService");
            builder.header("method", "moveWasteBasketShareObject");
        } else if ("SHARED_DIRECTORY_TO_USER".equals(serviceKey)) {    // 사용자가 다른 사용자를 선택해서 폴더 공유하기
            builder.header("service", "wedriveShareService");
            builder.header("method", "shareFolderToUserObject");
        } else if ("SHARED_DIRECTORY_USER_SEARCH".equals(serviceKey)) {    // 공유 대상 사용자 검색
            builder.header("service", "wedriveShareService");
            builder.header("method", "getUserListObject");
        } else if ("SHARED_USER_ACCESS_TYPE_UPDATE".equals(serviceKey)) {    // 특정 유저에 대한 공유폴더 권한 변경하기
            builder.header("service", "wedriveShareService");
            builder.header("method", "changeAccessTypeObject");
        } else if ("SHARED_DIRECTORY_USER_LIST".equals(serviceKey)) {    // 공유 폴더의 유저 리스트 가져오기
            builder.header("service", "wedriveShareService");
            builder.header("method", "getShareFolderUserListObject");
        } else if ("SHARED_DIRECTORY_RELEASE".equals(serviceKey)) {    // 내가 공유한 폴더 공유해제
            builder.header("service", "wedriveShareService");
            builder.header("method", "releaseShareFolderObject");
        } else if ("SHARED_USER_RELEASE".equals(serviceKey)) {    // 특정 유저만 공유 해제하기
            builder.header("service", "wedriveShareService");
            builder.header("method", "stopToShareFolderObject");
        } else if ("OFFICE_PREVIEW".equals(serviceKey)) {    // 오피스 미리보기
            builder.header("service", "objectStorageService");
            builder.header("method", "getOfficePreView");
        }
    }
}
