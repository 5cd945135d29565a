/*
 * Builds network stream loads for GlideUrl models, handing each one to an HttpUrlFetcher whose
 * timeout comes from the request options. A ModelCache shared through the factory lets equal URLs
 * resolve to a single cached instance.
 */
package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import options.Options;
import options.OptionKey;

import app.uriloader.GlideUrl;
import app.uriloader.ModelCache;
import app.uriloader.ModelLoader;
import app.uriloader.ModelLoaderFactory;
import app.uriloader.MultiModelLoaderFactory;

/** {@link ModelLoader} for {@link InputStream}s for {@link GlideUrl}s. */
public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

  /** Timeout passed to the {@link HttpUrlFetcher}. */
  public static final OptionKey<Integer> TIMEOUT =
      OptionKey.create(
              "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  /**
   * May be null, in which case each model is used as given; the nested factory always supplies
   * one.
   */
  @Nullable private final ModelCache<GlideUrl, GlideUrl> modelCache;

  public HttpGlideUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(
      @NonNull GlideUrl model, int width, int height, @NonNull Options options) {
    GlideUrl url = model;
    if (modelCache != null) {
      // The lookup uses 0 for both sizes regardless of the requested width and height, so one
      // entry serves every size. On a miss the model caches itself, so a later equal URL gets this
      // first instance back.
      url = modelCache.get(model, 0, 0);
      if (url == null) {
        modelCache.put(model, 0, 0, model);
        url = model;
      }
    }
    int timeout = options.get(TIMEOUT);
    return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(@NonNull GlideUrl model) {
    return true;
  }

  /** Factory for {@link HttpGlideUrlLoader}s. */
  public static class StreamLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Created once per factory, so every loader this factory builds shares the same cache.
     */
    private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpGlideUrlLoader(modelCache);
    }
  }
}
