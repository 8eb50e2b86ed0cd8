/*
 * Shows a two-column, vertically scrolling TV grid of trusteeship entries fetched from the HTTP
 * service, with a focus highlight that follows the selected card. onCreate wires the grid, its
 * adapter and listeners, then loads the first page. onLoadMoreItems, called by the grid when
 * paging, appends the next page. The focus callbacks move the highlight from the previously
 * selected card, kept in oldView, to the new one. Clicking a card opens the detail screen with
 * that entry's id.
 */
package com.raltelix.advert;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResult;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.Trusteeship;
import com.raltelix.advert.ui.BaseActivity;
import com.raltelix.advert.ui.DetailTrusteeshipActivity;
import com.raltelix.androidtvwidget.bridge.RecyclerViewBridge;
import com.raltelix.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.raltelix.androidtvwidget.view.MainUpView;

import rx.Observable;

public class TrusteeshipActivity extends BaseActivity implements RecyclerViewTV.PagingableListener, RecyclerViewTV.OnItemListener, RecyclerViewTV.OnItemClickListener {

    MainUpView mainUpView;
    RecyclerViewBridge mRecyclerViewBridge;
    View oldView;
    private RecyclerViewTV mRecyclerView;

    private Adapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trusteeship);
        mainUpView = findViewById(R.id.mainUpView);
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        // The bridge is read back from the view and cast, so it must be the RecyclerViewBridge
        // installed just above.
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView.getEffectBridge();

        mRecyclerView = findViewById(R.id.recyclerView);
        GridLayoutManagerTV gridlayoutManager = new GridLayoutManagerTV(this, 2);
        gridlayoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mRecyclerView.setLayoutManager(gridlayoutManager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setPagingableListener(this);
        // 创建Adapter
        mAdapter = new Adapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemListener(this);
        mRecyclerView.setOnItemClickListener(this);

        // The first request uses the page value returned by resetPage, and its result replaces the
        // adapter's list through setList; paging uses getPage and addList instead.
        Observable<HttpResult<Trusteeship>> observable = HttpManager.getService().getTrusteeship(mAdapter.resetPage());
        toSubscribe(observable, new HttpSubscriber<Trusteeship>(this) {
            @Override
            public void onNext(Trusteeship trusteeship) {
                // A null result leaves the list as it was.
                if (trusteeship != null) {

                    mAdapter.setList(trusteeship.getData());
                }
            }
        });
    }

    @Override
    public void onLoadMoreItems() {
        Observable<HttpResult<Trusteeship>> observable = HttpManager.getService().getTrusteeship(mAdapter.getPage());
        toSubscribe(observable, new HttpSubscriber<Trusteeship>(this) {
            @Override
            public void onNext(Trusteeship trusteeship) {
                if (trusteeship != null) {

                    mAdapter.addList(trusteeship.getData());
                }
            }
        });
    }

    @Override
    public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
        // Called before the new selection; it clears the highlight of the card remembered in
        // oldView, which onItemSelected or onReviseFocusFollow set.
        mRecyclerViewBridge.setUnFocusView(oldView);
    }

    @Override
    public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

        // Scales the highlight to 1.2 times the card and remembers the card so the next
        // pre-selection can clear it.
        mRecyclerViewBridge.setFocusView(itemView, 1.2f);
        oldView = itemView;

    }

    @Override
    public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {

        mRecyclerViewBridge.setFocusView(itemView, 1.2f);
        oldView = itemView;
    }

    @Override
    public void onItemClick(RecyclerViewTV parent, View itemView, int position) {

        Intent intent = new Intent(this, DetailTrusteeshipActivity.class);
        // The position indexes the adapter's list directly, so it must match the list the grid is
        // showing.
        intent.putExtra("id", mAdapter.getList().get(position).getId());
        startActivity(intent);
    }

    class Adapter extends BaseAdapter<Trusteeship.DataBean> {
        /**
         * Four card backgrounds, cycled by position.
         */
        private int[] res = new int[]{R.drawable.item_trusteeship_bg1, R.drawable.item_trusteeship_bg2,
                R.drawable.item_trusteeship_bg3, R.drawable.item_trusteeship_bg4};


        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trusteeship, parent, false);
            return new MyHolder(view);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int i) {
            MyHolder myHolder = (MyHolder) holder;
            // Position 5 gives 5 % 4 = 1, the second background.
            myHolder.rootView.setBackgroundResource(res[i % 4]);
            Trusteeship.DataBean bean = getList().get(i);
            // A direction of 2 selects the normal screen icon; any other value selects the land
            // icon.
            myHolder.mImageView.setImageResource(bean.getDirection() == 2 ? R.drawable.icon_screen_normal : R.drawable.icon_screen_land);
            myHolder.mTextName.setText(bean.getName());
            myHolder.mTextTime.setText(formatTime(bean.getCreate_at()));
        }

        /**
         * Takes a creation time in seconds, subtracts it from the current time in seconds and
         * renders the age: under 86,400 seconds as hours and minutes, otherwise as whole days. For
         * example, 3,725 seconds gives hour 1 and minute 2, while 200,000 seconds gives 2 days.
         */
        public String formatTime(long time) {
            String result;

            time = System.currentTimeMillis() / 1000 - time;
            if (time < 86400) {
                int hour = (int) (time / 3600L);
                int minute = (int) (time / 60 % 60);
                result = hour + "时" + minute + "分前发布";
            } else {
                result = time / 86400 + "天前发布";
            }
            return result;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private final ImageView mImageView;
            private final TextView mTextName;
            private final TextView mTextTime;
            View rootView;

            public MyHolder(View view) {
                super(view);
                rootView = view;
                mImageView = view.findViewById(R.id.item_image);
                mTextName = view.findViewById(R.id.item_name);
                mTextTime = view.findViewById(R.id.item_time);
            }
        }
    }
}
