/*
 * Shows a row of application tiles. Construction inflates the page layout and finds its main
 * container. setData rebuilds that container with one ApplicationItemView per bean, in list order.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltelix.advert.R;
import com.raltelix.advert.mode.ApplicationBean;
import com.raltelix.androidtvwidget.view.LinearMainLayout;

import java.util.List;

public class ApplicationView extends FrameLayout {

    private LinearMainLayout mMainLayout;

    public ApplicationView(Context context) {
        this(context, null);
    }

    public ApplicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplicationView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.test_page3, this, true);
        mMainLayout = findViewById(R.id.main_lay);
    }

    public void setData(List<ApplicationBean> applicationBeanList) {
        // A null or empty list returns before clearing, so the tiles already shown stay on screen.
        if (applicationBeanList == null || applicationBeanList.size() == 0) {
            return;
        }
        // Clearing first keeps repeated setData calls from stacking old tiles next to new ones.
        mMainLayout.removeAllViews();

        for (ApplicationBean applicationBean : applicationBeanList) {
            // The root of item_application must be an ApplicationItemView or this cast throws. Its
            // onFinishInflate has already run, so setData can fill it at once.
            ApplicationItemView view = (ApplicationItemView) LayoutInflater.from(getContext()).inflate(R.layout.item_application, mMainLayout, false);
            view.setData(applicationBean);
            mMainLayout.addView(view);
        }


    }
}
