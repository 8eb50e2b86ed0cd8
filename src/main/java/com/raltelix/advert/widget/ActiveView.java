/*
 * Shows a four-column vertical grid of activity items on a TV screen. Construction inflates the
 * page layout, sets up the TV RecyclerView with an adapter that loads each item's image through
 * Glide, and registers this view for item selection and clicks. Selection callbacks move a
 * highlight through an optional bridge supplied from outside. The last selected cell is kept in
 * oldView so the next pre-selection can unfocus it. A click opens a detail activity with the
 * adapter's whole list and the clicked position. setData relies on the adapter that init creates,
 * and every constructor reaches init.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelix.advert.R;
import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.ui.DetailActiveActivity;
import com.raltelix.androidtvwidget.bridge.EffectNoDrawBridge;
import com.raltelix.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

public class ActiveView extends FrameLayout implements RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener {

    private RecyclerViewTV mRecyclerView;

    public ActiveView(@NonNull Context context) {
        this(context, null);
    }

    public ActiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Delegates to the two-argument constructor, so inflation and grid setup happen exactly
        // once, there.
        this(context, attrs);
    }

    public void init() {
        // Attaching to this FrameLayout makes the layout's children our children, so the
        // findViewById on this view that follows finds the recycler.
        LayoutInflater.from(getContext()).inflate(R.layout.test_page4, this, true);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Pressing up from this view moves focus to the title bar id, which lives in the enclosing
        // screen rather than in this view.
        setNextFocusUpId(R.id.title_bar4);
        initGridRecyclerView();
    }

    /* ================================ 纵向网格RecyclerView ================================ */
    private void initGridRecyclerView() {
        // The span count of 4 is what makes "position < 4" in onBindHolder mean the first row.
        GridLayoutManagerTV gridlayoutManager = new GridLayoutManagerTV(getContext(), 4);
        gridlayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(gridlayoutManager);
        // The recycler itself takes no focus, so D-pad focus lands on the item views and the item
        // callbacks fire.
        mRecyclerView.setFocusable(false);
        // The adapter is created here and never replaced; setData and onItemClick both dereference
        // it.
        mAdapter = new ActiveAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);

    }

    /**
     * Stays null until setRecyclerViewBridge is called; every callback checks it, so without a
     * bridge the grid still works but shows no highlight.
     */
    EffectNoDrawBridge mRecyclerViewBridge;

    public void setRecyclerViewBridge(EffectNoDrawBridge recyclerViewBridge) {
        mRecyclerViewBridge = recyclerViewBridge;
    }

    ActiveAdapter mAdapter;
    /**
     * The last selected item view. It starts null, so the first pre-selection hands null to
     * setUnFocusView.
     */
    View oldView;

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        // Removes the highlight from the previously selected cell before onItemSelected highlights
        // the new one.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
            // Highlights the new cell with the same 1.2f factor that onReviseFocusFollow uses,
            // then records it for the next onItemPreSelected.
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


    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        Intent intent = new Intent(getContext(), DetailActiveActivity.class);
        // The cast needs getList() to return an ArrayList, or it throws ClassCastException. The
        // detail screen gets every item plus the index it should open on.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mAdapter.getList());
        intent.putExtra("position", position);
        // NEW_TASK lets startActivity succeed even when getContext() is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /// RecyclerView的适配器
    class ActiveAdapter extends BaseAdapter<ActiveBean.DataBean> {


        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; the RecyclerView
            // attaches the returned holder's view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active, parent, false);
            return new MyHolder(view);
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            ActiveBean.DataBean dataBean = getList().get(position);

            // Only first-row cells send focus up to the title bar; a recycled cell forgets it.
            if (position < 4) {
                myHolder.itemView.setNextFocusUpId(R.id.title_bar4);
            } else {
                myHolder.itemView.setNextFocusUpId(View.NO_ID);
            }

            // A missing or empty extra or attach list throws here and is swallowed, and that
            // item's image view is cleared.
            try {
                // Only two types load an image. "images" reads the first entry of extra2's attach
                // list, and "custom" reads the attach of the first extra entry. Any other type
                // binds nothing, so a reused cell keeps the image it showed before.
                if (TextUtils.equals("images", dataBean.getType())) {

                    // The thumbnail is preferred. When it is null or "", the full path is loaded
                    // instead through the same HttpManager URL builder.
                    if (TextUtils.isEmpty(dataBean.getExtra2().getAttach_list().get(0).getThumb())) {
                        // DiskCacheStrategy.SOURCE makes Glide keep the downloaded original on
                        // disk, so a rebound cell reloads from cache.
                        Glide.with(getContext())
                                .load(HttpManager.getImagePath(dataBean.getExtra2().getAttach_list().get(0).getPath()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(myHolder.mImageView);
                    } else {
                        Glide.with(getContext())
                                .load(HttpManager.getImagePath(dataBean.getExtra2().getAttach_list().get(0).getThumb()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(myHolder.mImageView);
                    }
                } else if (TextUtils.equals("custom", dataBean.getType())) {

                    // Same thumbnail-or-path choice as the "images" branch, read from a different
                    // place in the bean.
                    if (TextUtils.isEmpty(dataBean.getExtra().get(0).getAttach().getThumb())) {
                        Glide.with(getContext())
                                .load(HttpManager.getImagePath(dataBean.getExtra().get(0).getAttach().getPath()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(myHolder.mImageView);
                    } else {
                        Glide.with(getContext())
                                .load(HttpManager.getImagePath(dataBean.getExtra().get(0).getAttach().getThumb()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(myHolder.mImageView);
                    }
                }
            } catch (Exception e) {
                Glide.clear(myHolder.mImageView);
            }

        }

        class MyHolder extends RecyclerView.ViewHolder {

            private final RatioImageView mImageView;

            public MyHolder(View view) {
                super(view);
                mImageView = view.findViewById(R.id.image_view);
            }
        }
    }

    public void setData(List<ActiveBean.DataBean> beanList) {
        // Hands the new list to the adapter. Later clicks send whatever list the adapter then
        // holds.
        mAdapter.setList(beanList);
    }
}
