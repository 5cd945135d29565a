package resource;

import com.bumptech.glide.request.RequestOptions;

/**
 * Scaling applied to preview pages: the whole page fits inside the target size, keeping its
 * aspect ratio.
 */
public final class ResourceScaler {

    public static final RequestOptions scaleOption = new RequestOptions().fitCenter();

    private ResourceScaler() {
    }
}
