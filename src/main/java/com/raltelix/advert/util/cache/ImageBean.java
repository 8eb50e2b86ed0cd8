/*
 * Immutable pair of an image URL and a bitmap; neither field is checked for null.
 */
package com.raltelix.advert.util.cache;

import android.graphics.Bitmap;

public class ImageBean {
    private final String imgUrl;
    private final Bitmap bitmap;

    public ImageBean(String imgUrl, Bitmap bitmap) {
        this.imgUrl = imgUrl;
        this.bitmap = bitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
