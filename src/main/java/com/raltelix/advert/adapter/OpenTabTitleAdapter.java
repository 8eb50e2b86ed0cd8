/*
 * Tab bar title adapter with four fixed titles, each paired by index with a fixed widget id.
 * getView inflates a tab once, gives it its id and links left and right focus to its neighbours so
 * D-pad movement stops at both ends. setPoint marks one tab as activated and draws the point
 * drawable under it. titleList and ids must stay the same length.
 */
package com.raltelix.advert.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltelix.advert.R;
import com.raltelix.androidtvwidget.adapter.BaseTabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Open Tab的标题适配器
 */
public class OpenTabTitleAdapter extends BaseTabTitleAdapter {

    private List<String> titleList = new ArrayList<>();
    /**
     * Filled in creation order by newTabIndicator. setPoint indexes it by tab position, which only
     * matches if tabs are created once each, from 0 upward.
     */
    private List<TextView> viewList = new ArrayList<>();

    public OpenTabTitleAdapter() {
        titleList.add("推荐");
        titleList.add("云素材");
        titleList.add("应用");
        titleList.add("活动");
    }

    private List<Integer> ids = new ArrayList<Integer>() {
        {
            add(R.id.title_bar1);
            add(R.id.title_bar2);
            add(R.id.title_bar3);
            add(R.id.title_bar4);
        }
    };

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public Integer getTitleWidgetID(int pos) {
        return ids.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final String title = titleList.get(position);
        if (convertView == null) {
            view = newTabIndicator(parent.getContext(), title, false);
            view.setId(ids.get(position));
            // For position 2 of 4, left goes to title_bar2 and right to title_bar4. The first
            // tab's left and the last tab's right point to themselves.
            if (position != 0) {
                view.setNextFocusLeftId(ids.get(position - 1));
                if (position != ids.size() - 1) {
                    view.setNextFocusRightId(ids.get(position + 1));
                } else {
                    view.setNextFocusRightId(ids.get(position));
                }
            } else {
                view.setNextFocusLeftId(ids.get(position));
                // Reading position + 1 here needs at least two tabs.
                view.setNextFocusRightId(ids.get(position + 1));
            }
        } else {
            // A reused view is returned as is, with its title and focus links not rebound.
            view = convertView;
        }

        return view;
    }

    private View newTabIndicator(Context context, String tabName, boolean focused) {
        View viewC = View.inflate(context, R.layout.tab_view_indicator_item, null);
        TextView view = viewC.findViewById(R.id.tv_tab_indicator);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        view.setLayoutParams(lp);
        view.setText(tabName);
        if (focused) {
            view.setTextColor(context.getResources().getColor(android.R.color.white));
            view.setTypeface(null, Typeface.BOLD);
            view.requestFocus();
        }
        viewList.add((TextView) viewC);
        return viewC;
    }

    /**
     * 设置选中的项目
     *
     * @param currentItem 选中项目的索引
     */
    public void setPoint(int currentItem) {
        // Earlier calls are not undone, so previously marked tabs stay activated.
        viewList.get(currentItem).setActivated(true);
        viewList.get(currentItem).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.point);
    }

}
