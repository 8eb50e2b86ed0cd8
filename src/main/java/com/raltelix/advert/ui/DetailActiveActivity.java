/*
 * Shows one item from a list passed in the intent and lets the user browse the others in a
 * horizontal TV list below it. An "images" item fills a cycling pager with its attachment paths. A
 * "custom" item hands playback to mRunnable, which a static Handler keeps re-posting: it plays the
 * video whose daily time window contains now, or else the first always-on video, and schedules its
 * next check. Focus changes move the 1.2x highlight frame. Re-focusing the play button, or
 * clicking the selected item twice within 500 ms, enlarges the player container to full screen,
 * and back shrinks it again. onPause releases the player, onResume re-posts the schedule for
 * custom items, and onDestroy removes it.
 */
package com.raltelix.advert.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelix.advert.GlideFitXYTransFormation;
import com.raltelix.advert.R;
import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.util.CommonTool;
import com.raltelix.advert.widget.AutoCycleViewPager;
import com.raltelix.advert.widget.CycleView;
import com.raltelix.advert.widget.RatioImageViewTwo;
import com.raltelix.androidtvwidget.bridge.EffectNoDrawBridge;
import com.raltelix.androidtvwidget.bridge.OpenEffectBridge;
import com.raltelix.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.raltelix.androidtvwidget.my.JZDataSource;
import com.raltelix.androidtvwidget.my.JZMediaManager;
import com.raltelix.androidtvwidget.my.Jzvd;
import com.raltelix.androidtvwidget.my.MyVideo;
import com.raltelix.androidtvwidget.utils.Utils;
import com.raltelix.androidtvwidget.view.MainUpView;
import com.raltelix.androidtvwidget.view.RelativeMainLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

public class DetailActiveActivity extends BaseActivity {
    private JZDataSource mDataSource;

    private DanmakuView mDanmakuView;
    private MyVideo mJzvdStd;
    /**
     * Stays true until mRunnable first starts a video; it decides between setUp plus playing() for
     * the first video and changeUrl for later ones.
     */
    private boolean isFirstPlay = true;
    /**
     * Comes from the "data" intent extra; mCheckPosition indexes it, and setText, mRunnable, the
     * adapter and onResume all read the item at that index.
     */
    private ArrayList<ActiveBean.DataBean> mAttachArrayList;
    /**
     * Index of the current item, from the "position" extra (default 0), then updated by every list
     * click.
     */
    private int mCheckPosition = 0;
    private TextView mTitleView;
    private TextView mTitleTime;
    private TextView mTitleDesc;
    private TextView mClickPlay;
    private CycleView mViewPager; // 轮播控件
    /**
     * Holds the player and the image pager; goToPlay resizes it and stretches its children to fill
     * it.
     */
    private ViewGroup mViewViewContainer;
    /**
     * The reduced size, kept so goToPlay(false) can put it back after full screen.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.test_active_detail);
        mScreenWidth = CommonTool.getTotalWidth(this);
        isFirstPlay = true;
        mViewViewContainer = findViewById(R.id.view_container);
        ViewGroup.LayoutParams layoutParams = mViewViewContainer.getLayoutParams();
        // The container takes 55% of each screen dimension; on 1920x1080 that is 1920*0.55 = 1056
        // by 1080*0.55 = 594 pixels.
        layoutParams.width = (int) (mScreenWidth * 0.55);
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.55);
        mLayoutParams= layoutParams;
        mViewViewContainer.setLayoutParams(layoutParams);
        mJzvdStd = findViewById(R.id.jiaozi);
        mJzvdStd.thumbImageView.setVisibility(View.GONE);
        mTitleView = findViewById(R.id.view_title);
        mTitleTime = findViewById(R.id.view_time);
        mTitleDesc = findViewById(R.id.view_desc);
        mClickPlay = findViewById(R.id.detail_play);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setIsHasWheel(true);
        // Posted so it runs after layout; the pager then shares the player's layout params and
        // covers the same area.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setLayoutParams(mJzvdStd.getLayoutParams());
            }
        });

        // Both extras must match: the list must be present and position must be a valid index, or
        // the get below throws.
        mAttachArrayList = getIntent().getParcelableArrayListExtra("data");
        mCheckPosition = getIntent().getIntExtra("position", 0);


        ActiveBean.DataBean dataBean = mAttachArrayList.get(mCheckPosition);
        setText();
        // For an images item the pager shows every attachment path, and the delay is the item's
        // druation in seconds, so "5" gives 5000 ms; a non-numeric value makes parseInt throw. For
        // a custom item the pager is hidden and the schedule decides what plays.
        if ("images".equals(dataBean.getType())) {
            mViewPager.setVisibility(View.VISIBLE);
            ArrayList<String > list=new ArrayList<>();
            for (Attach attach : mAttachArrayList.get(mCheckPosition).getExtra2().getAttach_list()) {
                list.add(attach.getPath());
            }
            mViewPager.setData(list,DetailActiveActivity.this);
            mViewPager.setDelay(Integer.parseInt(mAttachArrayList.get(mCheckPosition).getExtra2().getDruation())*1000);
        } else if ("custom".equals(dataBean.getType())) {
            mHandler.post(mRunnable);
            mViewPager.setVisibility(View.INVISIBLE);
        }

        mClickPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPlay(true);
            }
        });
        // 下面的是焦点放大的View
        mainUpView1 = findViewById(R.id.mainUpView1);
        mOpenEffectBridge = (OpenEffectBridge) mainUpView1.getEffectBridge();
        // On API 17 only, the default bridge is replaced by one without the Z-axis zoom.
        if (Utils.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switchNoDrawBridgeVersion();
        }

        RelativeMainLayout relativeMainLayout = findViewById(R.id.test_detail);
        relativeMainLayout.requestLayout();

        // Tv版本中焦点变化的监听
        ViewTreeObserver vto = relativeMainLayout.getViewTreeObserver();
        vto.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // 切换焦点所需做的事情,传递焦点对象oldFocus(失焦)和newFocus(得到焦点)
                if (newFocus instanceof AutoCycleViewPager) {
                    return;
                }
                if (newFocus == mOldFocus && newFocus.getId() == R.id.detail_play) {
                    goToPlay(true);
                    return;
                }
                // Only a non-null focus target is raised; a null newFocus is still passed to the
                // frame below.
                if (newFocus != null) {
                    newFocus.bringToFront();
                }

                // mOldFocus is passed so the frame can animate from the previously focused view,
                // and it is recorded for the next change.
                float scale = 1.2f;
                mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                mOldFocus = newFocus;
            }
        });

        // The play button is raised and registered with the frame before it gets focus, so the
        // frame starts on it.
        mClickPlay.bringToFront();
        float scale = 1.2f;
        mainUpView1.setFocusView(mClickPlay, mOldFocus, scale);
        mOldFocus = mClickPlay;
        mClickPlay.requestFocus();


        // 普通的Recyclerview的使用
        RecyclerViewTV mRecyclerView = findViewById(R.id.recyclerView);
        // This first manager is replaced a few lines down by the horizontal one.
        mRecyclerView.setLayoutManager(new LinearLayoutManagerTV(getApplicationContext()));
        LinearLayoutManagerTV manager = new LinearLayoutManagerTV(getApplicationContext());
        // 设置排列方式为水平排列
        manager.setOrientation(LinearLayoutManagerTV.HORIZONTAL);
        // 设置管理器
        mRecyclerView.setLayoutManager(manager);
        // The list itself takes no focus, so D-pad focus lands on its items.
        mRecyclerView.setFocusable(false);
        // 焦点居中...
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            // Starts at 0, so the first click is always far more than 500 ms after it.
            private Long mClickTime = 0l;

            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // A second click on the already selected item within 500 ms enlarges the player. A
                // click on position 3 at t=1000 and again at t=1400 gives 400 <= 500 with
                // mCheckPosition == 3, so goToPlay(true) runs.
                if (System.currentTimeMillis() - mClickTime <= 500) {
                    if (mCheckPosition == position) {
                        goToPlay(true);
                    }
                }
                // Selection and texts are updated whether or not this click was a double click.
                mCheckPosition = position;
                mClickTime = System.currentTimeMillis();
                ActiveBean.DataBean dataBean = mAttachArrayList.get(position);
                setText();
                if ("images".equals(dataBean.getType())) {
                    // Switching to images stops the pending schedule, hides the player and pauses
                    // any playback. An exception from the media manager is swallowed, so the pager
                    // still gets its data.
                    mHandler.removeCallbacks(mRunnable);

                    mJzvdStd.setVisibility(View.INVISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    try {
                        if (JZMediaManager.isPlaying()) {
                            JZMediaManager.pause();
                        }
                    } catch (Exception e) {
                    }
                    ArrayList<String > list=new ArrayList<>();
                    for (Attach attach : mAttachArrayList.get(mCheckPosition).getExtra2().getAttach_list()) {
                        list.add(attach.getPath());
                    }
                    mViewPager.setData(list,DetailActiveActivity.this);
                    mViewPager.setDelay(Integer.parseInt(mAttachArrayList.get(mCheckPosition).getExtra2().getDruation())*1000);
                } else if ("custom".equals(dataBean.getType())) {
                    // Switching to custom re-runs the schedule immediately and shows the player
                    // again, including its texture view when one exists.
                    mHandler.post(mRunnable);
                    mViewPager.setVisibility(View.INVISIBLE);
                    mJzvdStd.setVisibility(View.VISIBLE);
                    if(JZMediaManager.textureView!=null){
                        JZMediaManager.textureView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        DetailAdapter adapter = new DetailAdapter();
        adapter.setList(mAttachArrayList);
        mRecyclerView.setAdapter(adapter);
        // The list opens scrolled to the item passed in the intent.
        mRecyclerView.scrollToPosition(mCheckPosition);

    }


    /**
     * Static and without handleMessage; it is used only to post and remove mRunnable.
     */
    private static Handler mHandler = new Handler() {


    };
    //循环遍历上整个时间段
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Any pending copy is removed first. Each path below posts mRunnable exactly once (hit
            // window, always-on entry, or the one-minute retry), so at most one copy stays queued.
            mHandler.removeCallbacks(this);
            List<ActiveBean.DataBean.ExtraBean> extra = mAttachArrayList.get(mCheckPosition).getExtra();
            int size = extra.size();
            //这里判断当前时间点
            for (int i = 0; i < size; i++) {
                ActiveBean.DataBean.ExtraBean extraBean = extra.get(i);
                // First pass: play_type "1" entries have play_time "HH:mm_HH:mm", a window on
                // today's date; entries without "_" are skipped.
                if ("1".equals(extraBean.getPlay_type())) {
                    if (extraBean.getPlay_time().contains("_")) {
                        String[] split = extraBean.getPlay_time().split("_");
                        // Now is read once, so both bounds and the comparison use the same instant
                        // and day.
                        long l = System.currentTimeMillis();
                        //这里判断当前时间段是否在范围内
                        String s = new SimpleDateFormat("yyyy:MM:dd ").format(new Date(l)) + split[0] + ":00";
                        String s1 = new SimpleDateFormat("yyyy:MM:dd ").format(new Date(l)) + split[1] + ":00";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                        try {

                            long time = simpleDateFormat.parse(s).getTime();
                            long time1 = simpleDateFormat.parse(s1).getTime();
                            // Both bounds are exclusive. Once a window is hit, the schedule is
                            // checked again at its end.
                            if (l > time && l < time1) {
                                //这里是播放的状态展示这个东西
                                mViewPager.setVisibility(View.INVISIBLE);
                                String proxyUrl = getProxyUrl(extraBean.getAttach().getCdn_url());
                                mDataSource = new JZDataSource(proxyUrl,
                                        "");
                                mDataSource.looping = true;

                                // The first video goes through setUp and playing(); later ones
                                // only swap the source in the existing player.
                                if (isFirstPlay) {
                                    isFirstPlay = false;
                                    mJzvdStd.setUp(mDataSource, 0);
                                    mJzvdStd.playing();
                                } else {
                                    mJzvdStd.changeUrl(mDataSource, 0);
                                }
                                mHandler.postDelayed(mRunnable, time1 - l);
                                // 命中时间段后不再处理一直播放的条目
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            // Second pass, reached when no window matched: the first play_type "2" entry plays
            // looping. Its play_time is minutes, so "30" schedules the next check after 30*1000*60
            // = 1,800,000 ms.
            for (int i = 0; i < size; i++) {
                //这里就是一直播放的.
                ActiveBean.DataBean.ExtraBean extraBean = extra.get(i);
                if ("2".equals(extraBean.getPlay_type())) {
                    mViewPager.setVisibility(View.INVISIBLE);
                    String proxyUrl = getProxyUrl(extraBean.getAttach().getCdn_url());
                    mDataSource = new JZDataSource(proxyUrl,
                            "");
                    mDataSource.looping = true;
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        mJzvdStd.setUp(mDataSource, 0);
                        mJzvdStd.playing();
                    } else {
                        mJzvdStd.changeUrl(mDataSource, 0);
                    }
                    mHandler.postDelayed(mRunnable, Integer.parseInt(extraBean.getPlay_time()) * 1000 * 60);
                    return;
                }
            }
            // No window open and nothing to play always: look again in a minute, when a later
            // window may have opened.
            mHandler.postDelayed(mRunnable, 60 * 1000);
        }
    };


    /**
     * Fills title, upload time and summary from the current item. create_at is in seconds and is
     * multiplied by the long 1000 to get milliseconds before formatting as "yyyy/MM/dd HH:mm".
     */
    private void setText() {
        ActiveBean.DataBean bean = mAttachArrayList.get(mCheckPosition);
        mTitleView.setText(bean.getName());


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = sdf.format(bean.getCreate_at() * 1000l);

        mTitleTime.setText("于" + time + "上传");
        mTitleDesc.setText(bean.getSummary());

    }

    private int mScreenWidth=0;
    private boolean mIsBigPlay = false;

    /**
     * Does nothing when already in the requested state, so repeated triggers don't relayout. Full
     * screen uses RelativeLayout params sized to the whole display; leaving restores the saved 55%
     * params. Each child is reset to MATCH_PARENT so player and pager follow the container.
     */
    private void goToPlay(boolean isBig) {
        if (mIsBigPlay == isBig) {
            return;
        }
        mIsBigPlay = isBig;
        if (isBig) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(mScreenWidth, getResources().getDisplayMetrics().heightPixels);
            mViewViewContainer.setLayoutParams(layoutParams1);
        } else {
            mViewViewContainer.setLayoutParams(mLayoutParams);
        }
        int childCount = mViewViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mViewViewContainer.getChildAt(i);
            child.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mViewViewContainer.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen. Otherwise the player may consume it, and only then does
        // the activity finish.
        if (mIsBigPlay) {
            goToPlay(false);
        } else {
            if (Jzvd.backPress()) {
                return;
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video; the resume handler re-posts the schedule for custom items.
        Jzvd.releaseAllVideos();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player was released on pause: a custom item's schedule plays it again.
        if ("custom".equals(mAttachArrayList.get(mCheckPosition).getType())) {
            mHandler.post(mRunnable);
        }
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // mRunnable's pending post is removed before the field is nulled, so the handler holds no
        // queued copy afterwards.
        super.onDestroy();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = null;

        // Hides the thumbnail and releases the player; any exception from the release is ignored.
        if(mJzvdStd!=null){
            try {
                mJzvdStd.thumbImageView.setVisibility(View.INVISIBLE);
                mJzvdStd.release();
            } catch (Exception e) {
            }

        }

    }

    /**
     * Binds each list item to a thumbnail, a label and a play icon that depends on the item type.
     */
    class DetailAdapter extends BaseAdapter<ActiveBean.DataBean> {

        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // The item at the current selection asks for focus when bound, so the highlighted item
            // matches mCheckPosition.
            if (position == mCheckPosition) {
                myHolder.itemView.requestFocus();
            }
            ActiveBean.DataBean dataBean = getList().get(position);
            // An images item shows its attachment count with "图轮播" and loads the first
            // attachment's thumb, or its full path when the thumb is empty. The attachment list
            // must be non-empty. No play icon is shown.
            if ("images".equals(dataBean.getType())) {
                myHolder.mTextView.setText(dataBean.getExtra2().getAttach_list().size() + "图轮播");
                myHolder.mTextView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(dataBean.getExtra2().getAttach_list().get(0).getThumb())) {
                    Glide.with(DetailActiveActivity.this)
                            .load(HttpManager.getImagePath(dataBean.getExtra2().getAttach_list().get(0).getPath()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideFitXYTransFormation(DetailActiveActivity.this))
                            .into(myHolder.mImageView);
                } else {
                    Glide.with(DetailActiveActivity.this)
                            .load(HttpManager.getImagePath(dataBean.getExtra2().getAttach_list().get(0).getThumb()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideFitXYTransFormation(DetailActiveActivity.this))
                            .into(myHolder.mImageView);
                }
                myHolder.mPlayImageView.setVisibility(View.INVISIBLE);


            } else if ("custom".equals(dataBean.getType())) {
                myHolder.mTextView.setText("视频");
                myHolder.mTextView.setVisibility(View.INVISIBLE);
                Glide.with(DetailActiveActivity.this)
                        .load(HttpManager.getImagePath(dataBean.getExtra().get(0).getAttach().getThumb()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideFitXYTransFormation(DetailActiveActivity.this))
                        .into(myHolder.mImageView);
                myHolder.mPlayImageView.setVisibility(View.VISIBLE);
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {

            private final RatioImageViewTwo mImageView;
            private final TextView mTextView;
            private final ImageView mPlayImageView;

            public MyHolder(View view) {
                super(view);
                // Pressing up from any item moves focus to the play button.
                view.setNextFocusUpId(R.id.detail_play);
                mImageView = view.findViewById(R.id.image_view);
                mTextView = view.findViewById(R.id.page_text);
                mPlayImageView = view.findViewById(R.id.play_image);

            }
        }
    }

    /**
     * Last view the focus listener recorded; the frame animates from it, and equality with it
     * triggers enlarging.
     */
    View mOldFocus;
    MainUpView mainUpView1;
    OpenEffectBridge mOpenEffectBridge;

    /**
     * 切换成不带Z轴放大的效果版本
     */
    private void switchNoDrawBridgeVersion() {
        // The replacement bridge animates the frame's movement over 200 ms.
        EffectNoDrawBridge bridge = new EffectNoDrawBridge();
        bridge.setTranDurAnimTime(200);
        mainUpView1.setEffectBridge(bridge);
    }
}
