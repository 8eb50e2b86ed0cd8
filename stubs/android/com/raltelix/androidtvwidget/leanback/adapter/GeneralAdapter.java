// Stand-in for the TV widget library's GeneralAdapter: not served by any registry; a RecyclerView
// adapter that delegates to its OpenPresenter.
package com.raltelix.androidtvwidget.leanback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raltelix.androidtvwidget.leanback.mode.OpenPresenter;

public class GeneralAdapter extends RecyclerView.Adapter<OpenPresenter.ViewHolder> {

    private final OpenPresenter presenter;

    public GeneralAdapter(OpenPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(this);
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getItemViewType(position);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return presenter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder holder, int position) {
        presenter.onBindViewHolder(holder, position);
    }
}
