/*
 * A ViewPager that moves forward one page every mDuration milliseconds by posting autoRun on a
 * handler. The page-change listener added in each constructor cancels the pending advance on every
 * scroll-state change. It re-arms the advance when scrolling goes idle or a page is selected, so
 * nothing advances mid-drag. Automatic cycling starts from setAdapter through resetRun, but only
 * with a CyclePagerAdapter holding more than one item. That adapter reports Integer.MAX_VALUE
 * pages and starts at the index equal to the list size, so its getItem receives positions beyond
 * the list size.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

public class AutoCycleViewPager extends ViewPager {
    /**
     * Handler() binds to the Looper of the thread that builds the view, so autoRun runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private int mDuration = 2000;

    public AutoCycleViewPager(Context context) {
        super(context);
        this.addOnPageChangeListener(mListener);
    }

    public AutoCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnPageChangeListener(mListener);
    }

    /**
     * Affects only later posts; an advance already posted keeps its old delay.
     */
    public void setDuration(int millis) {
        mDuration = millis;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Each new adapter restarts the cycle through resetRun.
        resetRun();
    }

    private ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Every state change cancels first, and only SCROLL_STATE_IDLE re-posts, so dragging
            // or settling never triggers an automatic move.
            mHandler.removeCallbacks(autoRun);
            if(state == ViewPager.SCROLL_STATE_IDLE)
                mHandler.postDelayed(autoRun, mDuration);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Removing before posting keeps at most one advance pending. A page reached by a swipe
            // or by autoRun itself waits a full mDuration before the next move.
            mHandler.removeCallbacks(autoRun);
            mHandler.postDelayed(autoRun, mDuration);
        }
    };

    private Runnable autoRun = new Runnable() {
        @Override
        public void run() {
            int current = getCurrentItem();
            // autoRun does not re-post itself. The onPageSelected it triggers is what schedules
            // the next advance.
            setCurrentItem(current + 1, true);
        }
    };

    public void resetRun() {
        mHandler.removeCallbacks(autoRun);
        PagerAdapter adapter = getAdapter();
        if(adapter != null && adapter instanceof CyclePagerAdapter) {
            CyclePagerAdapter cyclePagerAdapter = (CyclePagerAdapter) adapter;
            final int pageNum = cyclePagerAdapter.getSize();
            if(pageNum > 1) {
                // The jump is posted so it runs after the current call returns. With 3 items the
                // pager starts on page 3 rather than 0, and that selection re-arms the timer
                // through onPageSelected.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentItem(pageNum, false);
                    }
                });
                mHandler.postDelayed(autoRun, mDuration);
            }
        }
    }

    /**
     * Cancels only the pending advance. A later page selection or idle scroll state arms it again.
     */
    public void stopRun() {
        mHandler.removeCallbacks(autoRun);
    }

    public void startRun() {
        mHandler.removeCallbacks(autoRun);
        mHandler.postDelayed(autoRun, mDuration);
    }

    public static abstract class CyclePagerAdapter<T> extends FragmentStatePagerAdapter {
        private List<T> mList;
        public CyclePagerAdapter(FragmentManager fm, List<T> list) {
            super(fm);
            mList = list;
        }

        public List<T> getList() {
            return mList;
        }

        public int getSize() {
            return mList == null ? 0 : mList.size();
        }

        public void setList(List<T> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on
            // notifyDataSetChanged, so setList rebuilds all fragments from the new list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list gives 0. Sizes 0 and 1 are returned as they are, so a single item does
            // not scroll. Any size of 2 or more reports Integer.MAX_VALUE pages.
            return mList == null ? 0 : mList.size() < 2 ? mList.size() : Integer.MAX_VALUE;
        }
    }
}
