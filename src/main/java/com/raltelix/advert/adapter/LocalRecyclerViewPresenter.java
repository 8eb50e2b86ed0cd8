/*
 * Presenter that reports zero items of a single view type, so a grid using it shows nothing, and
 * binding and setAdapter have no effect.
 */
package com.raltelix.advert.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.raltelix.androidtvwidget.leanback.mode.OpenPresenter;

/**
 * Presenter for LocalView's grid; it holds no items yet.
 */
public class LocalRecyclerViewPresenter extends OpenPresenter {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new blank View from the parent's context.
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
    }

    @Override
    public void setAdapter(GeneralAdapter adapter) {
    }
}
