// Stand-in for the TV widget library's RecyclerViewTV: not served by any registry; it reports the
// item that gains focus, item clicks (D-pad centre/enter included) and reaching the last item,
// which asks for more once for each length of the list, so a page that adds nothing ends the paging.
package com.raltelix.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewTV extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(RecyclerViewTV parent, View itemView, int position);

        void onItemSelected(RecyclerViewTV parent, View itemView, int position);

        void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private OnItemListener itemListener;
    private OnItemClickListener clickListener;
    private PagingableListener pagingListener;
    /** The item count at which more items were last asked for. */
    private int askedAtCount = -1;
    private boolean selectedItemAtCentered;

    private final OnClickListener itemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (clickListener != null && position != NO_POSITION) {
                clickListener.onItemClick(RecyclerViewTV.this, v, position);
            }
        }
    };

    public RecyclerViewTV(Context context) {
        this(context, null);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setPagingableListener(PagingableListener listener) {
        pagingListener = listener;
    }

    /** A load has ended; paging already waits for the list to grow, so nothing more is needed. */
    public void setOnLoadMoreComplete() {
    }

    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemAtCentered = centered;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // A focusable, clickable item: a click or D-pad centre/enter on it is an item click.
        child.setFocusable(true);
        child.setOnClickListener(itemClick);
        Adapter adapter = getAdapter();
        if (pagingListener != null && adapter != null && adapter.getItemCount() != askedAtCount
                && getChildAdapterPosition(child) == adapter.getItemCount() - 1) {
            askedAtCount = adapter.getItemCount();
            pagingListener.onLoadMoreItems();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
        if (itemListener != null && position != NO_POSITION) {
            itemListener.onItemPreSelected(this, child, position);
            itemListener.onItemSelected(this, child, position);
        }
    }
}
