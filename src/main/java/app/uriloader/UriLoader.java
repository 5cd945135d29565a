/*
 * Loads local Uris with file, android.resource and content schemes through Glide, with the kind of
 * data produced coming from a pluggable DataOpener. Each nested factory is also the opener it
 * registers: build wraps the factory itself in a UriLoader. open returns the matching Glide
 * local-Uri fetcher over a ContentResolver, which yields AssetFileDescriptor, ParcelFileDescriptor
 * or InputStream data.
 */
package app.uriloader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import load.Options;
import signature.ObjectKey;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(
                    new HashSet<>(Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE, ContentResolver.SCHEME_CONTENT)));
    /**
     * Supplies the fetcher for each load and so decides the data type. This class only filters
     * schemes and sets the cache key.
     */
    private final DataOpener<Data> opener;

    public UriLoader(DataOpener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The key depends only on the Uri through ObjectKey, not on the width, height or options
        // passed here. The fetcher is created now, but Glide opens it only when it runs the load.
        return new LoadData<>(new ObjectKey(uri), opener.open(uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Matching is on the exact scheme string, so a Uri without a scheme, or an http one, is
        // declined.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Turns a Uri into a DataFetcher for one data type, and each factory below implements it.
     */
    public interface DataOpener<Data> {
        DataFetcher<Data> open(Uri uri);
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, DataOpener<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> open(Uri uri) {
            return new AssetFileDescriptorLocalUriFetcher(resolver, uri);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(Registry registry) {
            return new UriLoader<>(this);
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, DataOpener<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> open(Uri uri) {
            return new FileDescriptorLocalUriFetcher(resolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Registry registry) {
            return new UriLoader<>(this);
        }
    }

    public static class StreamFactory implements ModelLoaderFactory<Uri, InputStream>, DataOpener<InputStream> {
        private final ContentResolver resolver;

        public StreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<InputStream> open(Uri uri) {
            return new StreamLocalUriFetcher(resolver, uri);
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(Registry registry) {
            return new UriLoader<>(this);
        }
    }
}
