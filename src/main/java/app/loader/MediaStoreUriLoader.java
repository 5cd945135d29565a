/*
 * Loads original-file streams for MediaStore URIs, but only when the request opts in: handles
 * accepts URIs that UriUtils marks as MediaStore ones, and buildLoadData needs both a valid size
 * and the ORIGINAL_SIZE option set to -1, returning null otherwise. The factory builds a fresh
 * loader per call from its stored context.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import options.Options;

import app.uriloader.ModelLoader;
import app.uriloader.ModelLoaderFactory;
import app.uriloader.MultiModelLoaderFactory;

import mediaoptions.MediaStoreOptions;

import fetcher.UriFetcher;
import mediastore.UriUtils;
import mediastore.MediaStoreStreams;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context appContext;
    /**
     * An absent option counts as not requested, and the unboxing comparison runs only after the
     * null check. Example: -1L gives true, while 0L or null gives false.
     */
    private boolean isOriginalRequested(Options options) {
        Long size = options.get(MediaStoreOptions.ORIGINAL_SIZE);
        return size != null && size == -1L;
    }

    public MediaStoreUriLoader(Context context) {
        // Kept as the application context, whatever context the factory passes in.
        this.appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        if (UriUtils.isValidSize(width, height) && this.isOriginalRequested(options)) {
            return new LoadData<InputStream>(new UriFetcher(uri), MediaStoreStreams.openOriginal(appContext, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return UriUtils.isMediaStoreUri(uri);
    }

    public static class MediaStoreLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;

        public MediaStoreLoaderFactory(Context appContext) {
            this.appContext = appContext;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreUriLoader(appContext);
        }
    }
}
