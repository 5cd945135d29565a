/*
 * Moves file bytes over OkHttp and reports progress in percent. upload wraps the file body in
 * CountingBody, which counts bytes as OkHttp writes them, runs the call synchronously and returns
 * the status code as text. download builds, but does not run, a call on a derived client. That
 * client's network interceptor swaps the response body for one read through CountingSource. Both
 * methods use addHeaders, and both turn byte counts into 0-100 through percent, which gives 0 when
 * the total is unknown.
 */
package util2;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import app.config.Logger;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import progress.ProgressCallback;

/**
 * Plain HTTP transfers of file bytes to and from the signed object-storage endpoints (no app
 * headers are added; the caller passes the signed ones).
 */
public class HttpClient {

    /**
     * One client for all transfers. download derives its client from this one with newBuilder, so
     * the two share connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the file as the body with the given method and returns the HTTP status code as text
     * ("200"), or null when the request could not be made.
     */
    public static String upload(URL url, String method, Map<String, String> headers, File file, ProgressCallback callback) {
        // Any method that takes a body, such as PUT or POST, works here; OkHttp rejects a body on
        // GET.
        RequestBody body = new CountingBody(RequestBody.create(file, MediaType.parse("application/octet-stream")), callback);
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        addHeaders(builder, headers);

        // Blocks the calling thread until the response arrives, and try-with-resources closes it.
        // A non-2xx status is still returned as its text, not treated as a failure.
        try (Response response = client.newCall(builder.build()).execute()) {
            return String.valueOf(response.code());
        } catch (IOException e) {
            Logger.info("IOException");
            // Connection and stream errors come back as null, so callers must check for it before
            // reading a code.
            return null;
        }
    }

    /**
     * A GET of the url with the given headers, not yet run. Reading its body reports progress.
     */
    public static Call download(URL url, Map<String, String> headers, ProgressCallback callback) {
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        addHeaders(builder, headers);

        // A network interceptor runs before the caller reads the body, so the wrapped source
        // counts bytes as the caller actually consumes them.
        OkHttpClient progressClient = client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            // Without a callback the response passes through unchanged and no counting wrapper is
            // added.
            if (body == null || callback == null) {
                return response;
            }
            // An unknown content length (-1) is passed on unchanged, and percent then reports 0
            // for every chunk.
            return response.newBuilder().body(ResponseBody.create(
                    Okio.buffer(new CountingSource(body.source(), body.contentLength(), callback)),
                    body.contentType(), body.contentLength())).build();
        }).build();
        return progressClient.newCall(builder.build());
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Skips null keys and null or empty values, so a missing header is left out rather
            // than sent blank. header() replaces any earlier value under the same name.
            if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    private static int percent(long done, long total) {
        // Example: 250 of 1000 bytes gives 25. The product is taken in long, so files over 2 GB do
        // not overflow. A total of 0 or -1 gives 0.
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final ProgressCallback callback;

        CountingBody(RequestBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing; a file body reports the file's length.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counts only after the delegate write returns, so a chunk whose write throws
                    // adds no progress.
                    super.write(source, byteCount);
                    done += byteCount;
                    if (callback != null) {
                        callback.onProgress(percent(done, total));
                    }
                }
            });
            // The buffered wrapper collects writes before passing them on. The flush pushes the
            // last buffered bytes through the counting sink; without it those bytes and the final
            // percent would stay behind.
            body.writeTo(counting);
            counting.flush();
        }
    }

    private static class CountingSource extends ForwardingSource {
        private final long total;
        private final ProgressCallback callback;
        private long done = 0;

        CountingSource(BufferedSource source, long total, ProgressCallback callback) {
            super(source);
            this.total = total;
            this.callback = callback;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // At end of stream read returns -1, so only positive reads advance the count.
            long read = super.read(sink, byteCount);
            if (read > 0) {
                done += read;
                // No null check is needed here, because download only builds this source when a
                // callback was given.
                callback.onProgress(percent(done, total));
            }
            return read;
        }
    }
}
