/*
 * Image views whose measured height is the measured width times a fixed ratio. The public
 * constructor uses 9/16, and a subclass passes its own ratio through the package-private
 * constructor.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose height follows its width at 16:9, the shape of a grid tile.
 */
public class RatioImageView extends AppCompatImageView {
    private final float mRatio;

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 9f / 16f);
    }

    RatioImageView(Context context, AttributeSet attrs, float ratio) {
        super(context, attrs);
        mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height that super measured is replaced. A width of 320 gives (int)(320 * 0.5625) =
        // 180, and the cast truncates any fraction.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mRatio));
    }
}
