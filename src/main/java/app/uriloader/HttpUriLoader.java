/*
 * Routes http and https Uris through Glide by converting each Uri to its string form and handing
 * it to the loader registered for GlideUrl. The nested factory builds this loader for InputStream
 * data, asking the registry for the GlideUrl-to-InputStream loader.
 */
package app.uriloader;

import android.net.Uri;

import androidx.annotation.NonNull;

import load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> HTTP_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        GlideUrl glideUrl = new GlideUrl(model.toString());
        return urlLoader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // A Uri with no scheme gives null, which the set does not contain, so such a Uri is
        // declined.
        return HTTP_SCHEMES.contains(model.getScheme());
    }

    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(Registry registry) {
            return new HttpUriLoader<>(registry.build(GlideUrl.class, InputStream.class));
        }
    }
}
