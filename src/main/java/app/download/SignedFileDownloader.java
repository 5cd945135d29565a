/*
 * Creating the object starts the work: the constructor stores the names and listener, then sends
 * the signature request at once. On success, the first resultList entry supplies the signed
 * headers and the endpoint. A DownloadTask is then registered under the key and run on the thread
 * pool, and its progress, result and cancellation go to the listener. Each failure before the task
 * starts ends in reportFailure, so the listener hears onFileSaved(false, ...).
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.DownloadTaskRegistry;
import app.callback3.ActionListener;
import app.callback4.ApiCallback;
import app.config.Logger;
import app.net.request.FileMetaRequest;
import app.prefs.CompanyStateStore;
import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import util2.HttpClient;

/**
 * Downloads one drive file: asks object storage for a signed GET (SIGNATURE_GET, the mirror of the
 * upload's SIGNATURE_PUT in FileUploader), then fetches the endpoint into a file named after the
 * original name. temporary = true (opening in the app) saves into the cache dir, otherwise into
 * Download/WebStorage, the folder the archive screen lists.
 * The listener hears onFolderOpened(original, stored) when the transfer starts,
 * onItemChanged(original, stored, percent), then onFileSaved(ok, original, stored, file or null)
 * on the main thread, or onCancelled.
 */
public class SignedFileDownloader {

    private final Context context;
    private final String originalName;
    private final String storedName;
    private final ActionListener listener;
    private final boolean temporary;

    public SignedFileDownloader(Context context, String key, String bucketType, String serviceKey, String serviceCode,
                                String companyNo, String storedName, String originalName, ActionListener listener, boolean temporary) {
        this.context = context;
        this.originalName = originalName;
        this.storedName = storedName;
        this.listener = listener;
        this.temporary = temporary;

        // A request that fails to build reports its failure from inside this constructor, before
        // the caller holds the instance.
        requestDownloadSignature(key, bucketType, serviceKey, serviceCode, companyNo);
    }

    private void requestDownloadSignature(String key, String bucketType, String serviceKey, String serviceCode, String companyNo) {
        try {
            FileMetaRequest request = new FileMetaRequest(context);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setBucketType(bucketType);
            request.setServiceKey(serviceKey);
            request.setServiceCode(serviceCode);
            request.setCustomerNumber(companyNo);
            request.setFileName(storedName);

            request.send("OBJECT_STORAGE", "/ObjectStorageCommon/services/login", request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    Logger.info("DOWNLOAD SIGNATURE RESPONSE");
                    try {
                        JSONArray resultList = new JSONObject(data.toString()).getJSONArray("resultList");
                        // Only the first signature is used; an empty resultList throws
                        // JSONException here, and the catch below turns that into
                        // onFileSaved(false).
                        JSONObject signature = resultList.getJSONObject(0);

                        // The signed headers are sent back unchanged with the GET.
                        Map<String, String> headers = new HashMap<>();
                        // optString yields an empty string for a missing key, so an absent header
                        // is sent empty instead of failing here.
                        headers.put("Host", signature.optString("Host"));
                        headers.put("x-amz-content-sha256", signature.optString("x-amz-content-sha256"));
                        headers.put("x-amz-date", signature.optString("x-amz-date"));
                        headers.put("Authorization", signature.optString("Authorization"));

                        if (listener != null) {
                            // This runs before the endpoint is read: if Endpoint is missing,
                            // getString throws, and the listener gets onFolderOpened followed by
                            // onFileSaved(false).
                            listener.onFolderOpened(originalName, storedName);
                        }
                        DownloadTask task = new DownloadTask(headers);
                        // The task is registered under the file key before it starts executing.
                        DownloadTaskRegistry.getInstance().addTask(key, task);
                        // THREAD_POOL_EXECUTOR lets several downloads run side by side instead of
                        // queueing on AsyncTask's serial executor.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, signature.getString("Endpoint"));
                    } catch (Exception e) {
                        Logger.info("Exception");
                        reportFailure();
                    }
                }

                @Override
                public void error(Object data) {
                    Logger.info("DOWNLOAD SIGNATURE ERROR[" + data + "]");
                    reportFailure();
                }
            }, "SIGNATURE_GET", "");
        } catch (Exception e) {
            Logger.info("Exception");
            reportFailure();
        }
    }

    private void reportFailure() {
        if (listener != null) {
            listener.onFileSaved(false, originalName, storedName, null);
        }
    }

    private File targetFile() {
        File directory = temporary ? context.getCacheDir()
                : new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/WebStorage");
        // getName keeps only the last path segment, so a name like a/b.pdf saves as b.pdf directly
        // in the target folder. An empty, "." or ".." result gets a leading underscore, giving
        // "_", "_." or "_.." as a plain file name.
        String name = new File(originalName).getName();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "_" + name;
        }
        return new File(directory, name);
    }

    public class DownloadTask extends AsyncTask<String, Integer, File> {
        private final Map<String, String> headers;
        private File file;
        private int lastPercent = -1;

        DownloadTask(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        protected File doInBackground(String... params) {
            // The file is kept in a field so onCancelled can delete a partly written file.
            file = targetFile();
            try {
                Call call = HttpClient.download(new URL(params[0]), headers, percent -> {
                    // Progress is posted only when the percent changes; for example, several
                    // reports of 42 in a row reach the listener once.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                });
                try (Response response = call.execute()) {
                    // Only 200 counts as success. Any other code, such as 206 or 404, or a missing
                    // body, returns null, and onPostExecute then reports onFileSaved(false).
                    if (response.code() != 200 || response.body() == null) {
                        Logger.info("DOWNLOAD FAILED[" + response.code() + "]");
                        return null;
                    }
                    // Creates Download/WebStorage when it does not exist; for a temporary download
                    // the parent is the cache dir.
                    file.getParentFile().mkdirs();
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        // writeAll copies the whole body; the try-with-resources blocks close the
                        // sink first and then the response.
                        sink.writeAll(response.body().source());
                    }
                }
                return file;
            } catch (IOException e) {
                Logger.info("IOException");
                // A transfer that fails with an IOException leaves no partial file behind.
                file.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            if (listener != null) {
                // This runs on the main thread, where AsyncTask delivers progress.
                listener.onItemChanged(originalName, storedName, percent[0]);
            }
        }

        @Override
        protected void onPostExecute(File saved) {
            if (listener != null) {
                listener.onFileSaved(saved != null, originalName, storedName, saved);
            }
        }

        @Override
        protected void onCancelled() {
            // file is null when cancellation came before doInBackground set it.
            if (file != null) {
                file.delete();
            }
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }
}
