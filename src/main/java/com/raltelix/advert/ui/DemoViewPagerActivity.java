/*
 * Builds a tab bar from OpenTabTitleAdapter and a ViewPager of four prebuilt page views, shares
 * one focus bridge between two of the pages, then fires four independent requests. Focusing or
 * clicking a tab selects its page. Selecting a page clears the activation and drawables of every
 * tab, then lets the title adapter mark the new one. Each answer fills the pages that show it, and
 * a non-null version answer starts UpdateService. The requests run in parallel, so pages fill in
 * whatever order the answers arrive.
 */
package com.raltelix.advert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelix.advert.BuildConfig;
import com.raltelix.advert.R;
import com.raltelix.advert.UpdateService;
import com.raltelix.advert.adapter.OpenTabTitleAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.ApplicationBean;
import com.raltelix.advert.mode.CloudBean;
import com.raltelix.advert.mode.Version;
import com.raltelix.advert.widget.ActiveView;
import com.raltelix.advert.widget.ApplicationView;
import com.raltelix.advert.widget.CloudView;
import com.raltelix.advert.widget.HomeView;
import com.raltelix.androidtvwidget.bridge.EffectNoDrawBridge;
import com.raltelix.androidtvwidget.view.MainUpView;

import java.util.Arrays;
import java.util.List;

/**
 * 主页: the tab bar over a pager of 推荐, 云素材, 应用 and 活动, filled from the server, and the
 * update check.
 */
public class DemoViewPagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private OpenTabTitleAdapter mTitleAdapter;
    /**
     * The pages are created once in initPages and kept for the activity's life; answers are pushed
     * into them directly.
     */
    private HomeView mHomeView;
    private CloudView mCloudView;
    private ApplicationView mApplicationView;
    private ActiveView mActiveView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.view_pager);
        // initTabs must run before initPages, whose page listener and setPoint(0) use
        // mTitleAdapter.
        initTabs();
        // initPages must run before the bridge setup and loadData below, since both use the page
        // fields.
        initPages();

        MainUpView mainUpView = findViewById(R.id.mainUpView1);
        mainUpView.setEffectBridge(new EffectNoDrawBridge());
        // The bridge is read back and cast, and that one instance is handed to both the cloud page
        // and the activity page.
        EffectNoDrawBridge bridge = (EffectNoDrawBridge) mainUpView.getEffectBridge();
        bridge.setTranDurAnimTime(200);
        mCloudView.setRecyclerViewBridge(bridge);
        mActiveView.setRecyclerViewBridge(bridge);

        loadData();
    }

    private void initTabs() {
        LinearLayout tabBar = findViewById(R.id.tab_bar);
        mTitleAdapter = new OpenTabTitleAdapter();
        // One tab view per adapter entry, each created with a null convertView so none is reused.
        for (int i = 0; i < mTitleAdapter.getCount(); i++) {
            // A final copy lets the listeners capture this index; the loop variable itself cannot
            // be captured.
            final int position = i;
            View tab = mTitleAdapter.getView(i, null, tabBar);
            // Moving focus onto a tab already switches pages; a click selects the same page, so
            // both paths agree.
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabBar.addView(tab);
        }
    }

    private void initPages() {
        mHomeView = new HomeView(this);
        mCloudView = new CloudView(this);
        mApplicationView = new ApplicationView(this);
        mActiveView = new ActiveView(this);
        // Tab i selects page i, so this order must match the tab order of OpenTabTitleAdapter.
        final List<View> pages = Arrays.<View>asList(mHomeView, mCloudView, mApplicationView, mActiveView);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt view instead of inflating one; the same instance is returned
                // every time the pager needs this page.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in pages with its data, so adding it again
                // shows it unchanged.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setPoint marks only the new tab; the one marked before is cleared first.
                ViewGroup tabBar = findViewById(R.id.tab_bar);
                // Every child is cast to TextView on the next line, so each tab view must be a
                // TextView or this throws ClassCastException.
                for (int i = 0; i < tabBar.getChildCount(); i++) {
                    tabBar.getChildAt(i).setActivated(false);
                    ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                mTitleAdapter.setPoint(position);
            }
        });
        // The listener is not called for the initial page, so tab 0 is marked here directly.
        mTitleAdapter.setPoint(0);
    }

    private void loadData() {
        // The activity answer feeds both the home page and the activity page; a null answer
        // changes neither.
        toSubscribe(HttpManager.getService().getActiveData(), new HttpSubscriber<ActiveBean>(this) {
            @Override
            public void onNext(ActiveBean activeBean) {
                if (activeBean != null) {
                    mHomeView.setActive(activeBean.getData());
                    mActiveView.setData(activeBean.getData());
                }
            }
        });
        // Requests cloud data with argument 1; the same list goes to the home page and the cloud
        // page.
        toSubscribe(HttpManager.getService().getCloudData(1), new HttpSubscriber<CloudBean>(this) {
            @Override
            public void onNext(CloudBean cloudBean) {
                if (cloudBean != null) {
                    mHomeView.setCloud(cloudBean.getData());
                    mCloudView.setData(cloudBean.getData());
                }
            }
        });
        toSubscribe(HttpManager.getService().getApplication(), new HttpSubscriber<List<ApplicationBean>>(this) {
            @Override
            public void onNext(List<ApplicationBean> applicationBeans) {
                // Unlike the other answers, this list is passed on without a null check, so both
                // pages may receive null.
                mHomeView.setData(applicationBeans);
                mApplicationView.setData(applicationBeans);
            }
        });
        // Sends this build's VERSION_CODE; the answer decides whether an update is offered.
        toSubscribe(HttpManager.getService().update(BuildConfig.VERSION_CODE), new HttpSubscriber<Version>(this) {
            @Override
            public void onNext(Version version) {
                // No newer version: the server answers with no data.
                if (version != null) {
                    Intent intent = new Intent(DemoViewPagerActivity.this, UpdateService.class);
                    // The keys name and url must match what UpdateService reads.
                    intent.putExtra("name", version.getName());
                    intent.putExtra("url", version.getUrl());
                    startService(intent);
                }
            }
        });
    }
}
