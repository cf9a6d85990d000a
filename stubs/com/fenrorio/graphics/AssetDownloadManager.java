/*
 * Stand-in (stubs/) for the maker's image library, which no registry serves: one Volley ImageLoader
 * for the app, sharing the gateway stand-in's request queue, with its images kept in memory.
 */
package com.fenrorio.graphics;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.citrus.sdk.network.request.ApiExecutor;

public class AssetDownloadManager {
    private static final int CACHED_IMAGES = 20;

    private static AssetDownloadManager instance;

    private final ImageLoader imageLoader;

    private AssetDownloadManager() {
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHED_IMAGES);
        imageLoader = new ImageLoader(ApiExecutor.getInstance(null).getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized AssetDownloadManager getInstance() {
        if (instance == null) {
            instance = new AssetDownloadManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
