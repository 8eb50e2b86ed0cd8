/*
 * Frame holding one AutoCycleViewPager that fills it. The pager's pages are ImageFragment
 * instances built by a CyclePagerAdapter from a list of image paths. Auto-cycling is governed by
 * mIsHasWheel: setIsHasWheel(false) and setData stop the pager while it is off, and setDelay
 * starts it while it is on and an adapter is set.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltelix.advert.httputils.HttpManager;

import java.util.List;

/**
 * 轮播控件: images in an AutoCycleViewPager, one fragment a page.
 */
public class CycleView extends FrameLayout {
    private AutoCycleViewPager mViewPager;
    /**
     * Starts false, so setData stops cycling until setIsHasWheel(true) is called.
     */
    private boolean mIsHasWheel;

    public CycleView(@NonNull Context context) {
        this(context, null);
    }

    public CycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new AutoCycleViewPager(context);
        // Fragment pages are put into the pager by its id.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Turns auto-cycling on or off.
     */
    public void setIsHasWheel(boolean isHasWheel) {
        mIsHasWheel = isHasWheel;
        // Turning it on does not call startRun here; setDelay does, once an adapter is set.
        if (!isHasWheel) {
            mViewPager.stopRun();
        }
    }

    /**
     * Sets the cycling interval in ms; it also applies to the images already shown.
     */
    public void setDelay(int delay) {
        mViewPager.setDuration(delay);
        // Without an adapter there is nothing to cycle, so only setDuration is applied.
        if (mIsHasWheel && mViewPager.getAdapter() != null) {
            mViewPager.startRun();
        }
    }

    public void setData(List<String> images, FragmentActivity activity) {
        // Each call replaces the adapter; the activity's support fragment manager holds the page
        // fragments.
        mViewPager.setAdapter(new AutoCycleViewPager.CyclePagerAdapter<String>(activity.getSupportFragmentManager(), images) {
            @Override
            public Fragment getItem(int position) {
                // getSize() must not be 0 here, since % by zero throws ArithmeticException.
                // Example: with 3 images, position 7 gives 7 % 3 = 1, so getList().get(1) is
                // shown.
                return ImageFragment.newInstance(getList().get(position % getSize()));
            }
        });
        if (!mIsHasWheel) {
            mViewPager.stopRun();
        }
    }

    /**
     * One page: the image at the given path.
     */
    public static class ImageFragment extends Fragment {

        /**
         * The path goes into the arguments rather than a field, so it survives fragment
         * recreation.
         */
        static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getContext());
            // FIT_XY stretches each image over the whole page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide.with(this) ties the load to this fragment's lifecycle; the stored path goes
            // through HttpManager.getImagePath first.
            Glide.with(this).load(HttpManager.getImagePath(getArguments().getString("url"))).into(imageView);
            return imageView;
        }
    }
}
