/*
 * Process-wide in-memory bitmap cache keyed by a normalized form of the URL, sized to an eighth of
 * the maximum heap in kilobytes. The single instance is created lazily on first getInstance call.
 */
package com.syrira.syriraSDK.network.image;

import android.graphics.Bitmap;
import android.util.LruCache;

class ImageCache {


    private static ImageCache instance;

    private LruCache<String, Bitmap> lruCache;


    private ImageCache() {
        initCache();
    }

    static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }


    public static String toKey(String s) {

        if (s == null) throw new RuntimeException("Null url passed in");

        return s.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }

    private void initCache() {
        final int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // use 1/8 of the available memory for this memory cache.
        final int cacheSize = maxMemKb / 8;
        // A 256 MB heap limit gives 262144 / 8 = 32768 as the cache size, in kilobytes.
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts entries in kilobytes so they are measured in the same unit as cacheSize.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    Bitmap get(String key) {
        return lruCache.get(toKey(key));
    }

    /**
     * Only the first bitmap stored for a key is kept; later puts for that key are ignored.
     */
    void put(String key, Bitmap bitmap) {
        if (get(key) == null) {
            lruCache.put(toKey(key), bitmap);
        }
    }
}
