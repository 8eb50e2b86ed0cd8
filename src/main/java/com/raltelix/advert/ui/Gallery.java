/*
 * Builds the launch intent for an image-cycling screen and, on create, passes the image array and
 * delay from that intent to a wheeling CycleView.
 */
package com.raltelix.advert.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;

import com.raltelix.advert.R;
import com.raltelix.advert.widget.CycleView;

import java.util.Arrays;

/**
 * Shows the given images in an auto-cycling pager.
 */
public class Gallery extends BaseActivity {

    /**
     * Stores the array and delay under the keys that onCreate reads back.
     */
    public static final Intent newIntent(Context context, String[] imageArray, int duration) {
        Intent intent = new Intent(context, Gallery.class);
        intent.putExtra("imageArray", imageArray);
        intent.putExtra("duration", duration);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        String[] mImageArray = getIntent().getStringArrayExtra("imageArray");
        // Falls back to 2000 when no duration was passed; the value goes straight to setDelay.
        int duration = getIntent().getIntExtra("duration", 2000);

        CycleView mViewPager = findViewById(R.id.view_pager);
        // The transition name lets a shared-element animation from the launching screen target
        // this pager.
        ViewCompat.setTransitionName(mViewPager, "view_pager");

        mViewPager.setIsHasWheel(true);
        mViewPager.setDelay(duration);

        mViewPager.setData(Arrays.asList(mImageArray), this);
    }

}
