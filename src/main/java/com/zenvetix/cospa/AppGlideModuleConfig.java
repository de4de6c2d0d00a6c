/*
 * Configures the app-wide Glide instance: a disk cache of diskCacheSize bytes in internal cache
 * storage, a memory cache and bitmap pool sized from memoryCacheSize, and an OkHttp-backed loader
 * for URL images. Glide calls applyOptions while building its singleton and registerComponents
 * afterwards, so these fields are read once, at first Glide use.
 */
package com.zenvetix.cospa;

import android.content.Context;
import com.bumptech.glide.annotation.GlideModule;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.zenvetix.cospa.utils.HttpClientManager;

import java.io.InputStream;

@GlideModule
public class AppGlideModuleConfig extends AppGlideModule {
    public int diskCacheSize = 200 * 1024 * 1024; // 200M
    /**
     * The cast applies to maxMemory() before the division; for example, a 256 MB heap (268,435,456
     * bytes) gives 33,554,432 bytes.
     */
    public int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8; // 内存最大值的1/8
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));

        MemorySizeCalculator calculator =
                new MemorySizeCalculator.Builder(context).build();

        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        //custom
        builder.setMemoryCache(new LruResourceCache(this.memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(this.memoryCacheSize));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Sends every GlideUrl load through the shared OkHttp client from HttpClientManager
        // instead of Glide's default HTTP stack.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientManager.getHttpClient()));
    }
}
