/*
 * Shows one image, passed by path in the intent, scaled into a full-size view as the target of a
 * shared-element transition, and reverses that transition on back press.
 */
package com.raltelix.advert.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltelix.advert.GlideFitXYTransFormation;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;

/**
 * load和点击的图片
 */
public class ViewPhoto extends BaseActivity {
    ImageView mPhotoImage;
    private String mImageUrl;

    /**
     * Carries the path as given; onCreate turns it into a loadable address with
     * HttpManager.getImagePath.
     */
    public static final Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, ViewPhoto.class);
        intent.putExtra("imageUrl", url);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);

        mPhotoImage = findViewById(R.id.photo_image);
        mImageUrl = getIntent().getStringExtra("imageUrl");
        // Must match the name the launching screen gives its image, or the image will not animate
        // between the two screens.
        ViewCompat.setTransitionName(mPhotoImage, "image");

        Glide.with(this).load(HttpManager.getImagePath(mImageUrl))
                .transform(new GlideFitXYTransFormation(getApplicationContext()))
                .into(mPhotoImage);

    }

    @Override
    public void onBackPressed() {
        // Finishing after the transition plays the shared-element animation in reverse instead of
        // closing at once.
        ActivityCompat.finishAfterTransition(this);
    }
}
