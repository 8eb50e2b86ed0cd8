/*
 * Opens ViewPhoto for one image path and waits for the image to load asynchronously into its
 * ImageView. It then checks that the drawable's intrinsic size matches the view's laid-out size,
 * and that a single back press finishes the activity.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoTest {

    @Test
    public void showsThePhotoStretchedToItsViewAndBackFinishes() {
        AppHost.start();
        ViewPhoto photo = Robolectric.buildActivity(ViewPhoto.class,
                ViewPhoto.newIntent(RuntimeEnvironment.getApplication(), "/static/images/attach/1.png")).setup().get();
        ImageView image = photo.findViewById(R.id.photo_image);
        AppHost.idleUntil(() -> image.getDrawable() != null);
        Drawable d = image.getDrawable();
        // The 160x90 image is resized to exactly the view's size.
        assertEquals(image.getWidth() + "x" + image.getHeight(), d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
        // One back press is enough to finish.
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
    }
}
