/*
 * Base RecyclerView adapter that holds one list of items, hands holder creation and binding to
 * subclasses, and keeps a page counter for paged loading. setList replaces the list and addList
 * appends to it, and each sends the matching change notification. A view type of LOAD_VIEW_TYPE
 * marks a loading row, which is never bound and spans the full width in a grid.
 */
package com.raltelix.advert.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    /**
     * Only appears if a subclass's getViewType returns it, because the default getViewType returns
     * 1.
     */
    private static final int LOAD_VIEW_TYPE = -2;

    private List<T> mList;
    /**
     * Next page to request. It becomes 2 after a non-empty setList and grows by one on each
     * page-adding append, so setList(20 items) then addList(10 items) leaves it at 3.
     */
    private int page = 1;

    protected abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);


    public BaseAdapter() {

    }

    public BaseAdapter(List<T> list) {
        setList(list);
    }

    /**
     * Final so that subclasses choose view types through getViewType, which the span lookup and
     * bind check also read.
     */
    @Override
    public final int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public int getViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != LOAD_VIEW_TYPE) {
            onBindHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once at attach time, so a grid manager set after this call
        // gets no span lookup from here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager layout = ((GridLayoutManager) manager);
            GridLayoutManager.SpanSizeLookup mGridSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A loading row takes the whole row, for example 3 spans in a 3-column grid.
                    if (getItemViewType(position) == LOAD_VIEW_TYPE) {
                        return layout.getSpanCount();
                    }
                    return getItemSpanCount(position);
                }
            };
            layout.setSpanSizeLookup(mGridSpanSizeLookup);
        }
    }

    protected int getItemSpanCount(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
        // A null or empty list leaves page unchanged, so callers use resetPage to start counting
        // again.
        if (list != null && list.size() > 0)
            page = 2;
    }

    public void addList(List<T> list) {
        addList(list, true);
    }

    public void addList(List<T> list, boolean isPageAdd) {
        // An empty adapter delegates to setList, which adopts the given list itself and sets page
        // to 2 whatever isPageAdd says.
        if (mList == null || mList.size() == 0) {
            setList(list);
        } else if (list != null && list.size() != 0) {
            // The old size is taken before addAll so the insert range starts at the old end: 20
            // existing plus 10 new notifies (20, 10).
            int count = mList.size();
            mList.addAll(list);
            if (isPageAdd) {
                page++;
            }
            notifyItemRangeInserted(count, list.size());
        }
    }

    public int getPage() {
        return page;
    }

    public int resetPage() {
        page = 1;
        return page;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        mItemLongClickListener = l;
    }

}
