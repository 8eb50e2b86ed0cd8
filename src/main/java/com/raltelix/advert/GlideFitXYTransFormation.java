/*
 * Glide transformation that stretches an image to exactly the requested width and height, ignoring
 * its aspect ratio.
 */
package com.raltelix.advert;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 拉伸图片铺满目标尺寸（fitXY）
 */
public class GlideFitXYTransFormation extends BitmapTransformation {

    public GlideFitXYTransFormation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 400x300 source with outWidth 800 and outHeight 200 becomes 800x200; the pool
        // is not used.
        return Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true);
    }

    @Override
    public String getId() {
        // A fixed id, so Glide treats every instance as the same transformation when it keys
        // cached results.
        return "com.raltelix.advert.GlideFitXYTransFormation";
    }
}
