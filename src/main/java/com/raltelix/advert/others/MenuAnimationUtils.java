/*
 * Builds ready-made view animations: a horizontal slide in or out sized by the view's own width,
 * and two layout controllers that stagger a child animation across a ViewGroup's children. Each
 * call creates new animation objects, so callers get independent instances with no shared state.
 */
package com.raltelix.advert.others;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class MenuAnimationUtils {
    /**
     * Show animation.
     */
    public static Animation showAnimation() {
        // Starts one full own width to the left (-1.0) and ends at the laid-out position, so the
        // view slides in from the left over 1000 ms.
        Animation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(1000);
        return showAnimation;
    }

    /**
     * Hide animation.
     */
    public static Animation hideAnimation() {
        // Mirror of showAnimation: moves from the laid-out position to one own width left, twice
        // as fast at 500 ms.
        Animation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideAnimation.setDuration(500);
        return hideAnimation;
    }

    /**
     * Load animation.
     *
     * @param context the context
     */
    public static LayoutAnimationController loadAnimation(Context context) {
        // false means the rotation keeps its own interpolator rather than sharing one set on the
        // AnimationSet.
        AnimationSet amSet = new AnimationSet(false);
        // Rotates from 180 down to 10 degrees about the default pivot, the view's top-left corner.
        Animation rotateAniY = new RotateAnimation(180, 10);
        rotateAniY.setDuration(1000);
        amSet.addAnimation(rotateAniY);
        // The delay of 1 is a fraction of the 1000 ms duration, so child n starts n × 1000 ms
        // after the first, each one after the previous has finished.
        LayoutAnimationController controller = new LayoutAnimationController(amSet, 1);
        // This interpolator shapes how the start delays are spread across the children, not the
        // rotation itself.
        controller.setInterpolator(context, android.R.anim.accelerate_interpolator);
        controller.setAnimation(amSet);
        return controller;
    }

    /**
     * Load animation 2.
     */
    public static LayoutAnimationController loadAnimation2() {
        // true makes both children share the set's interpolator, so the fade and the slide run
        // together for 300 ms.
        AnimationSet set = new AnimationSet(true);
        int duration = 300;

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // Vertical slide from one own height above into place, combined with the fade so each
        // child drops in while appearing.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        //设置控制器
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        // With the 0.5 delay given above, each child starts 150 ms (0.5 × 300) after the previous
        // one, in child index order.
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }
}
