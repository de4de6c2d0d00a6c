// Stand-in for cc.shinichi.library.glide.ImageLoader (BigImageViewer library, not served): Glide disk-cache lookup.
package cc.shinichi.library.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;

public final class ImageLoader {
    private static final SafeKeyGenerator KEYS = new SafeKeyGenerator();

    private ImageLoader() {
    }

    /**
     * The file that Glide's disk cache (the default folder in the app's cache dir) holds for the
     * source data of url, or null when it holds none. The entry's name is the safe key of the url
     * (its data cache key, as headers and the empty signature add nothing) with the suffix ".0".
     */
    public static File getGlideCacheFile(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        File file = new File(dir, KEYS.getSafeKey(new GlideUrl(url)) + ".0");
        return file.isFile() ? file : null;
    }
}
