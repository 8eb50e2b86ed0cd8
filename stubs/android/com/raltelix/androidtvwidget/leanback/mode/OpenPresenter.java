// Stand-in for the TV widget library's OpenPresenter: not served by any registry; the presenter
// that a GeneralAdapter delegates to.
package com.raltelix.androidtvwidget.leanback.mode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;

public abstract class OpenPresenter {

    public abstract int getItemCount();

    public abstract int getItemViewType(int position);

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder viewHolder, int position);

    public abstract void setAdapter(GeneralAdapter adapter);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
