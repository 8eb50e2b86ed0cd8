/*
 * Shows cloud media attachments in a four-column TV grid and loads more on demand. Selection
 * callbacks move a highlight through an optional bridge and track the last selected cell in
 * oldView. When RecyclerViewTV asks for more items, onLoadMoreItems requests the adapter's current
 * page through HttpManager's service. toSubscribe runs that request on the IO scheduler and
 * delivers the result on the main thread. Non-empty results are appended, and the recycler is told
 * loading finished whether the request succeeds or fails. A click opens a detail activity with the
 * full list and the clicked position, and setData replaces the list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelix.advert.R;
import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.adapter.CloudPresenter;
import com.raltelix.advert.adapter.MyAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResult;
import com.raltelix.advert.httputils.HttpResultFunc;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.mode.CloudBean;
import com.raltelix.advert.ui.DetailActivity;
import com.raltelix.androidtvwidget.bridge.EffectNoDrawBridge;
import com.raltelix.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CloudView extends FrameLayout implements RecyclerViewTV.OnItemListener, RecyclerViewTV.PagingableListener, RecyclerViewTV.OnItemClickListener {

    private RecyclerViewTV mRecyclerView;

    public CloudView(@NonNull Context context) {
        this(context, null);
    }

    public CloudView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.test_page2, this, true);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Pressing up from this view goes to the title bar id in the enclosing screen.
        setNextFocusUpId(R.id.title_bar4);
        initGridRecyclerView();
    }

    /* ================================ 纵向网格RecyclerView ================================ */
    private void initGridRecyclerView() {
        // The span count of 4 is what makes "position < 4" in onBindHolder the first row.
        GridLayoutManagerTV gridlayoutManager = new GridLayoutManagerTV(getContext(), 4);
        gridlayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(gridlayoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        // Registers onLoadMoreItems below as the recycler's paging callback.
        mRecyclerView.setPagingableListener(this);
        mAdapter = new CloudAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);

    }

    /**
     * Stays null until setRecyclerViewBridge is called; every focus callback checks it, so the
     * grid works without a highlight.
     */
    EffectNoDrawBridge mRecyclerViewBridge;

    public void setRecyclerViewBridge(EffectNoDrawBridge recyclerViewBridge) {
        mRecyclerViewBridge = recyclerViewBridge;
    }

    CloudAdapter mAdapter;
    MyAdapter mGeneralAdapter;
    private CloudPresenter mRecyclerViewPresenter;
    /**
     * The last selected item view; it is null until the first selection, and that null is what
     * onItemPreSelected then passes to setUnFocusView.
     */
    View oldView;

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        // Clears the previous cell's highlight before onItemSelected draws the new one.
        if (mRecyclerViewBridge != null) {
            mRecyclerViewBridge.setUnFocusView(oldView);
        }
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
        if (mRecyclerViewBridge != null) {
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

    // 在IO线程请求，在主线程回调结果
    public <T> void toSubscribe(Observable<HttpResult<T>> o, Subscriber<T> s) {
        // HttpResultFunc turns each HttpResult<T> into the T that the subscriber receives. The
        // request runs on the IO scheduler, while onNext and onError run on the main thread, so
        // they may touch views.
        o.map(new HttpResultFunc<T>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    @Override
    public void onLoadMoreItems() {
        // The page requested is the number the adapter reports at the time of the call.
        Observable<HttpResult<CloudBean>> observable = HttpManager.getService().getCloudData(mAdapter.getPage());
        toSubscribe(observable, new HttpSubscriber<CloudBean>(getContext()) {
            @Override
            public void onNext(CloudBean cloudBean) {
                // A null result, null data or an empty list appends nothing.
                if (cloudBean != null && cloudBean.getData() != null && cloudBean.getData().size() > 0) {
                    mAdapter.addList(cloudBean.getData());
                }
                // Runs whether or not items were added. A failed request signals it in onError.
                mRecyclerView.setOnLoadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Keeps HttpSubscriber's own error handling, then ends the loading state so a
                // failure does not leave the recycler waiting.
                super.onError(e);
                mRecyclerView.setOnLoadMoreComplete();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        // The cast needs getList() to return an ArrayList, or it throws ClassCastException. The
        // detail screen receives every loaded attachment plus the clicked index.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) mAdapter.getList());
        intent.putExtra("position", position);
        // NEW_TASK lets startActivity succeed from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /// RecyclerView的适配器
    class CloudAdapter extends BaseAdapter<Attach> {


        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud, parent, false);
            return new MyHolder(view);
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder gridViewHolder = (MyHolder) holder;
            Attach dataBean = getList().get(position);

            // Holders are not recycled, so each position keeps its own view, and the text, icon
            // and focus target set below never carry over to another item.
            holder.setIsRecyclable(false);

            // Only first-row cells, positions 0 to 3, get an up target. Other cells leave it
            // unset, which holds because holders are not reused.
            if (position < 4) {
                gridViewHolder.itemView.setNextFocusUpId(R.id.title_bar2);
            }

            // Three cases. "image" loads the thumbnail, or the path when the thumbnail is empty,
            // and hides the play icon. "video" always loads the thumbnail and shows the play icon.
            // Any other type sets only the label and hides the icon, loading no image.
            if (TextUtils.equals("image", dataBean.getType())) {
                gridViewHolder.mTextView.setText("图片");
                gridViewHolder.mTextView.setBackgroundResource(R.drawable.item_cloud_text_image_bg);
                if (TextUtils.isEmpty(dataBean.getThumb())) {
                    Glide.with(getContext())
                            .load(HttpManager.getImagePath(dataBean.getPath()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(gridViewHolder.mImageView);
                } else {
                    Glide.with(getContext())
                            .load(HttpManager.getImagePath(dataBean.getThumb()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(gridViewHolder.mImageView);
                }
                gridViewHolder.mPlayImageView.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals("video", dataBean.getType())) {
                gridViewHolder.mTextView.setText("视频");
                gridViewHolder.mTextView.setBackgroundResource(R.drawable.item_cloud_text_video_bg);
                // No path fallback here, so a video's cell image always comes from its thumbnail
                // field.
                Glide.with(getContext())
                        .load(HttpManager.getImagePath(dataBean.getThumb()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(gridViewHolder.mImageView);
                gridViewHolder.mPlayImageView.setVisibility(View.VISIBLE);
            } else {
                gridViewHolder.mTextView.setText("未知");
                gridViewHolder.mPlayImageView.setVisibility(View.INVISIBLE);
            }

            // The icon is chosen by position whatever the type; visibility, set above, decides
            // whether it shows. Position 1 gets the big icon and position 2 the small one.
            if (position > 1) {
                gridViewHolder.mPlayImageView.setImageResource(R.drawable.icon_play_small);
            } else {
                gridViewHolder.mPlayImageView.setImageResource(R.drawable.icon_play_big);
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            /**
             * The three holder views are looked up once here, so onBindHolder sets them without
             * searching the item view again.
             */
            private final RatioImageView mImageView;
            private final TextView mTextView;
            private final ImageView mPlayImageView;

            public MyHolder(View view) {
                super(view);
                mImageView = view.findViewById(R.id.image_view);
                mTextView = view.findViewById(R.id.text_view);
                mPlayImageView = view.findViewById(R.id.play_image);
            }
        }
    }


    public void setData(List<Attach> attachList) {
        // Replaces the adapter's list. Paging then continues from whatever page the adapter
        // reports for it.
        mAdapter.setList(attachList);
    }
}
