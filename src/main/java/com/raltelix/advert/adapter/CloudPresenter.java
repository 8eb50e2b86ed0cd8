/*
 * Presenter for a grid of Attach items that keeps its own list and asks the GeneralAdapter given
 * in setAdapter to redraw on every change. Binding picks a label, a label background, an image
 * source and the play icon's visibility from the item's type. The play icon's size depends only on
 * position. setAdapter has to run before addList or setList, since both notify through the
 * adapter.
 */
package com.raltelix.advert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.widget.RatioImageView;
import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.raltelix.androidtvwidget.leanback.mode.OpenPresenter;

import java.util.List;

public class CloudPresenter extends OpenPresenter {

    /**
     * Dereferenced by addList and setList, so it must be set first.
     */
    private GeneralAdapter mAdapter;
    private List<Attach> mList;
    private Context mContext;

    public CloudPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void setAdapter(GeneralAdapter adapter) {
        mAdapter = adapter;
    }

    public void addList(List<Attach> list) {
        // The first call adopts the caller's list instance, and later calls addAll into it, so
        // that list must accept additions.
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setList(List<Attach> list) {
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type, every holder comes from onCreateViewHolder as a MyHolder, which is
        // what makes the cast in onBindViewHolder hold.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MyHolder gridViewHolder = (MyHolder) viewHolder;
        final Attach dataBean = mList.get(position);
        // TextUtils.equals accepts a null type, which falls through to the unknown branch.
        if (TextUtils.equals("image", dataBean.getType())) {
            gridViewHolder.mTextView.setText("图片");
            gridViewHolder.mTextView.setBackgroundResource(R.drawable.item_cloud_text_image_bg);
            // Images load their own path, and videos load their thumb. getImagePath prefixes the
            // server address when the path is relative.
            Glide.with(mContext).load(HttpManager.getImagePath(dataBean.getPath())).into(gridViewHolder.mImageView);
            gridViewHolder.mPlayImageView.setVisibility(View.INVISIBLE);
        } else if (TextUtils.equals("video", dataBean.getType())) {
            gridViewHolder.mTextView.setText("视频");
            gridViewHolder.mTextView.setBackgroundResource(R.drawable.item_cloud_text_video_bg);
            Glide.with(mContext).load(HttpManager.getImagePath(dataBean.getThumb())).into(gridViewHolder.mImageView);
            gridViewHolder.mPlayImageView.setVisibility(View.VISIBLE);
        } else {
            gridViewHolder.mTextView.setText("未知");
            gridViewHolder.mPlayImageView.setVisibility(View.INVISIBLE);
        }
        // Positions 0 and 1 get the big play icon and the rest the small one, even when the icon
        // is invisible.
        if (position > 1) {
            gridViewHolder.mPlayImageView.setImageResource(R.drawable.icon_play_small);
        } else {
            gridViewHolder.mPlayImageView.setImageResource(R.drawable.icon_play_big);
        }
    }

    class MyHolder extends OpenPresenter.ViewHolder {

        private final ImageView mPlayImageView;
        private final RatioImageView mImageView;
        private final TextView mTextView;

        public MyHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.image_view);
            mTextView = view.findViewById(R.id.text_view);
            mPlayImageView = view.findViewById(R.id.play_image);
        }
    }

}
