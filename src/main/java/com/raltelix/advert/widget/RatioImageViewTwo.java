package com.raltelix.advert.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView whose height follows its width at 4:3, the shape of a detail list item.
 */
public class RatioImageViewTwo extends RatioImageView {

    public RatioImageViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs, 3f / 4f);
    }
}
