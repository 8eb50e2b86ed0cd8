/*
 * Shows a four-column vertical grid of placeholder cells on a TV recycler view and drives a focus
 * highlight over them. The adapter reports a fixed 20 items and binds only focus links, no data,
 * so the grid holds five rows. Selection callbacks from the recycler view move the highlight
 * through an optional bridge supplied by setRecyclerViewBridge. oldView remembers the last
 * selected cell so its highlight can be cleared.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltelix.advert.R;
import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.adapter.LocalRecyclerViewPresenter;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.androidtvwidget.bridge.EffectNoDrawBridge;
import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.raltelix.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;

public class LocalView extends FrameLayout implements RecyclerViewTV.OnItemListener {
    private RecyclerViewTV mRecyclerView;
    EffectNoDrawBridge mRecyclerViewBridge;
    LocalRecyclerViewPresenter mRecyclerViewPresenter;
    GeneralAdapter mGeneralAdapter;
    View oldView;

    public LocalView(@NonNull Context context) {
        this(context, null);
    }

    public LocalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.test_page5, this, true);
        mRecyclerView = findViewById(R.id.recyclerView);
        setNextFocusUpId(R.id.title_bar5);
        initGridRecyclerView();
    }

    private void initGridRecyclerView() {
        // 1 注意设置布局管理器 2 设置适配器
        GridLayoutManagerTV gridlayoutManager = new GridLayoutManagerTV(getContext(), 4);
        gridlayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(gridlayoutManager);
        // The recycler view itself is not focusable, so D-pad focus lands on its cells.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setAdapter(new LocalAdapter());
        mRecyclerView.setOnItemListener(this);
    }

    public void setRecyclerViewBridge(EffectNoDrawBridge recyclerViewBridge) {
        mRecyclerViewBridge = recyclerViewBridge;
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // Clears the highlight from the previously selected cell before the new one is
            // selected; on the first selection oldView is still null.
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // The bridge enlarges the focused cell to 1.2 times its size. oldView is stored even
            // without a bridge, so a bridge set later can still unfocus it.
            mRecyclerViewBridge.setFocusView(itemView, 1.2f);
        }
        oldView = itemView;
    }


    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setFocusView(itemView, 1.2f);
        }
        oldView = itemView;
    }

    class LocalAdapter extends BaseAdapter<ActiveBean.DataBean> {


        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_view, parent, false);
            return new MyHolder(v);
        }

        @Override
        public int getItemCount() {
            // The count is fixed: 20 cells in 4 columns make 5 rows, whatever data exists.
            return 20;
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Positions 0 to 3 form the top row, so pressing up there moves to the title bar.
            // NO_ID for the other cells leaves focus search to the default behavior.
            if (position < 4) {
                holder.itemView.setNextFocusUpId(R.id.title_bar5);
            } else {
                holder.itemView.setNextFocusUpId(View.NO_ID);
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            public MyHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
