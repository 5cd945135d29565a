/*
 * Supplies input-stream loads for local URIs: handles accepts a URI only when UriUtils classifies
 * it as local, and buildLoadData pairs a UriFetcher for the URI with a thumbnail stream opened
 * through MediaStoreStreams. The nested factory creates one loader per build call from its stored
 * context.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import options.Options;

import app.uriloader.ModelLoader;
import app.uriloader.ModelLoaderFactory;
import app.uriloader.MultiModelLoaderFactory;

import fetcher.UriFetcher;
import mediastore.UriUtils;
import mediastore.MediaStoreStreams;

/** Loads {@link InputStream}s for {@link Uri}s. */
public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

  /**
   * Holds the application context, so the loader never keeps a shorter-lived context such as an
   * Activity alive.
   */
  private final Context appContext;

  public ContentUriLoader(Context context) {
    this.appContext = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull Uri uri, int width, int height, @NonNull Options options) {
    // Returning null for sizes UriUtils rejects means this loader produces no load for that
    // request.
    if (UriUtils.isValidSize(width, height)) {
      return new LoadData<InputStream>(new UriFetcher(uri), MediaStoreStreams.openThumbnail(appContext, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return UriUtils.isLocalUri(uri);
  }

  /** Factory for {@link ContentUriLoader}s. */
  public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context appContext;

    public UriLoaderFactory(Context appContext) {
      this.appContext = appContext;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new ContentUriLoader(appContext);
    }
  }
}
