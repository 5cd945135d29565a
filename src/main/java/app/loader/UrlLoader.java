/*
 * Adapts java.net.URL models to the GlideUrl stream pipeline: buildLoadData wraps the URL in a
 * GlideUrl and forwards width, height and options unchanged to a delegate loader. The factory
 * obtains that delegate from the MultiModelLoaderFactory for GlideUrl to InputStream, so whichever
 * loader is registered there does the work.
 */
package app.loader;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import options.Options;

import app.uriloader.GlideUrl;
import app.uriloader.ModelLoader;
import app.uriloader.ModelLoaderFactory;
import app.uriloader.MultiModelLoaderFactory;

/** A simple model loader for loading data for {@link URL}s. */
public class UrlLoader implements ModelLoader<URL, InputStream> {
  private final ModelLoader<GlideUrl, InputStream> delegate;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.delegate = urlLoader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull URL url, int width, int height, @NonNull Options options) {
    return delegate.buildLoadData(new GlideUrl(url), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    // Accepts every URL; whether a load is produced is left to the delegate.
    return true;
  }

  /** Factory for loading {@link InputStream}s from {@link URL}s. */
  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

  }
}
