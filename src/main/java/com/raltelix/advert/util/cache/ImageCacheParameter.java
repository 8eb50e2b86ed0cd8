/*
 * Mutable holder for one image request: the disk cache to use, the URL and the target pixel size.
 * Only the cache and the URL can be read back from it.
 */
package com.raltelix.advert.util.cache;

import com.jakewharton.disklrucache.DiskLruCache;

/**
 * 一次图片请求的参数
 */
public class ImageCacheParameter {
    private DiskLruCache diskLruCache;
    private String imageUrl;
    /**
     * Width and height stay 0 until they are set.
     */
    private int pixelW;
    private int pixelH;

    public DiskLruCache getDiskLruCache() {
        return diskLruCache;
    }

    public void setDiskLruCache(DiskLruCache diskLruCache) {
        this.diskLruCache = diskLruCache;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPixelW(int pixelW) {
        this.pixelW = pixelW;
    }

    public void setPixelH(int pixelH) {
        this.pixelH = pixelH;
    }
}
