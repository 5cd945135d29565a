package cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache choice for image loads that skip the memory cache.
 */
public final class CacheHelper {

    private CacheHelper() {
    }

    /**
     * Glide's own default: keeps decoded local files and original remote data on disk.
     */
    public static DiskCacheStrategy defaultCacheStrategy() {
        return DiskCacheStrategy.AUTOMATIC;
    }
}
