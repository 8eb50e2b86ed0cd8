/*
 * Plays a timed schedule of image and video attachments on a screen kept awake. The list comes
 * from a JSON string cached by CommonTool, or is fetched from the server for the trusteeship ID.
 * Two runnables share mHandler: mRunnable picks the attachment whose start_at..end_at window holds
 * the current epoch second, or else the one marked default, shows it through playVideo and reposts
 * itself for when that item ends. mTimeRunnable calls getData, which queues the next poll a minute
 * after each reply and replaces the list only when its hash code changes. Back press clears the
 * cache, and onDestroy removes both runnables and nulls the handler.
 */
package com.raltelix.advert.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.raltelix.advert.GlideFitXYTransFormation;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpError;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResult;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.mode.TrusteeshipDetail;
import com.raltelix.advert.util.CommonTool;
import com.raltelix.androidtvwidget.my.JZDataSource;
import com.raltelix.androidtvwidget.my.Jzvd;
import com.raltelix.androidtvwidget.my.MyVideo;

import java.util.List;

import rx.Observable;

public class DetailTrusteeshipActivity extends BaseActivity {
    private MyVideo mJzvdStd;
    private JZDataSource mDataSource;
    /**
     * The current schedule; null until a cached or fetched list is accepted, which is why onResume
     * checks it before posting mRunnable.
     */
    private List<Attach> mAttachArrayList;
    /**
     * Trusteeship whose detail is polled: the "id" extra, or else the last ID saved by getData.
     */
    private int mTrusteeshipID;
    /**
     * True until the first video is started with setUp; later videos reuse the same player through
     * changeUrl.
     */
    private boolean isFirstPlay = true;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.test_trusteeship_detail);

        isFirstPlay = true;
        mJzvdStd = findViewById(R.id.jiaozi);
        // The thumbnail view doubles as the image display, so it stays hidden until an image
        // attachment is shown.
        mJzvdStd.thumbImageView.setVisibility(View.GONE);

        mTrusteeshipID = getIntent().getIntExtra("id", CommonTool.getTrusteeshipID(this));

        // Use the cached attachment list if available, otherwise load it from the server
        if (TextUtils.isEmpty(CommonTool.getTrusteeshipString(this))) {
            getData();
        } else {
            // A malformed cached string ends in the catch and an empty parsed list in the else
            // branch; both fall back to a server fetch.
            try {
                String s = CommonTool.getTrusteeshipString(this);
                List<Attach> attachList = JSON.parseArray(s, Attach.class);
                if (attachList != null && attachList.size() > 0) {
                    mAttachArrayList = attachList;
                    // Starts the schedule at once from the cache and queues the first server poll
                    // a minute later.
                    mHandler.post(mRunnable);
                    mHandler.postDelayed(mTimeRunnable, 60 * 1000);
                } else {
                    getData();
                }
            } catch (Exception e) {
                getData();
            }
        }
    }

    /**
     * Requests the detail through toSubscribe; both branches of onNext and the error path queue
     * mTimeRunnable again in 60 s, so polling goes on while the activity lives.
     */
    public void getData() {
        Observable<HttpResult<TrusteeshipDetail>> observable = HttpManager.getService()
                .getTrusteeshipDetail(mTrusteeshipID);
        toSubscribe(observable, new HttpSubscriber<TrusteeshipDetail>(DetailTrusteeshipActivity.this) {
            @Override
            public void onNext(TrusteeshipDetail bean) {
                if (bean == null) {
                    // A null body becomes an HttpError for the subscriber's error path, which
                    // queues the next poll.
                    throw new HttpError(0, "数据获取异常");
                }

                // Equal hash codes count as an unchanged schedule: only the next poll is queued
                // and playback is left alone.
                if (mAttachArrayList != null && mAttachArrayList.hashCode() == bean.getAttachs().hashCode()) {
                    Log.e("test", "数据相同");
                    mHandler.postDelayed(mTimeRunnable, 60 * 1000);
                } else {
                    mAttachArrayList = bean.getAttachs();
                    Log.e("test", "数据不同");

                    // Saves the new list and its ID so a later launch without an "id" extra starts
                    // from this schedule without waiting for the network.
                    String jsonString = JSON.toJSONString(mAttachArrayList);
                    CommonTool.setTrusteeshipString(DetailTrusteeshipActivity.this, jsonString);
                    CommonTool.setTrusteeshipID(DetailTrusteeshipActivity.this, mTrusteeshipID);

                    // Re-evaluates the schedule at once; mRunnable first drops its own pending
                    // post, so the old timer does not fire as well.
                    mHandler.post(mRunnable);
                    mHandler.postDelayed(mTimeRunnable, 60 * 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed poll is tried again a minute later, unless the screen is gone.
                if (mHandler != null) {
                    mHandler.postDelayed(mTimeRunnable, 60 * 1000);
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the activity; it only queues the two runnables
     * and handles no messages.
     */
    private Handler mHandler = new Handler() {

    };
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Removing a pending copy first keeps the posts from onCreate, getData, onResume and
            // playVideo from piling up into parallel timers.
            mHandler.removeCallbacks(this);

            // Epoch seconds, the unit that start_at and end_at are compared in below.
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            boolean isFind = false;

            // Play the attachment scheduled for the current time
            for (Attach attach : mAttachArrayList) {
                // Both window ends are inclusive and the first match in list order wins, so
                // overlapping items are resolved by position.
                if (attach.getStart_at() <= currentTime && currentTime <= attach.getEnd_at()) {
                    isFind = true;
                    playVideo(attach, currentTime, false);
                    break;
                }
            }

            // Otherwise fall back to the default attachment
            if (!isFind) {
                for (Attach attach : mAttachArrayList) {
                    if (attach.getIs_default() == 1) {
                        isFind = true;
                        playVideo(attach, currentTime, true);
                        break;
                    }
                }
            }
            // Nothing due and no default: look again in 60 s, when a later item may have started.
            if (!isFind) {
                mHandler.postDelayed(this, 60 * 1000);
            }
        }
    };
    Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Same guard as in mRunnable: at most one poll stays queued.
            mHandler.removeCallbacks(this);
            getData();
        }
    };

    /**
     * Shows one attachment and sets when mRunnable next runs: 60 s for a default item, else one
     * second past end_at. For example, end_at 1000 and currentTime 940 give (1000 - 940 + 1) *
     * 1000 = 61000 ms. A type other than "image" or "video" leaves the view unchanged and queues
     * no later run of mRunnable.
     */
    public void playVideo(Attach attach, long currentTime, boolean isDefault) {
        if (TextUtils.equals("image", attach.getType())) {
            // Images are drawn in the thumbnail view on top of the player.
            mJzvdStd.thumbImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(HttpManager.getImagePath(attach.getPath()))
                    .transform(new GlideFitXYTransFormation(DetailTrusteeshipActivity.this))
                    .error(R.drawable.ic_launcher)
                    .into(mJzvdStd.thumbImageView);

            if (isDefault) {
                mHandler.postDelayed(mRunnable, 60 * 1000);
            } else {
                mHandler.postDelayed(mRunnable, (attach.getEnd_at() - currentTime + 1) * 1000);
            }
        } else if (TextUtils.equals("video", attach.getType())) {
            mJzvdStd.thumbImageView.setVisibility(View.GONE);

            String proxyUrl = getProxyUrl(attach.getCdn_url());

            mDataSource = new JZDataSource(proxyUrl, "");
            // The clip repeats until the schedule switches to another item.
            mDataSource.looping = true;

            if (isFirstPlay) {
                isFirstPlay = false;
                mJzvdStd.setUp(mDataSource, 0);
                mJzvdStd.playing();
            } else {
                mJzvdStd.changeUrl(mDataSource, 0);
            }

            if (isDefault) {
                mHandler.postDelayed(mRunnable, 60 * 1000);
            } else {
                mHandler.postDelayed(mRunnable, (attach.getEnd_at() - currentTime + 1) * 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open with its cached list.
        if (Jzvd.backPress()) {
            return;
        }
        // Clearing the cache makes the next onCreate fetch the list from the server.
        CommonTool.setTrusteeshipString(DetailTrusteeshipActivity.this, "");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player was released on pause: the schedule plays it again.
        if (mAttachArrayList != null) {
            mHandler.post(mRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacks(mTimeRunnable);
            // Nulling the handler is what stops a late onError from queuing another poll.
            mHandler = null;
        }
        mRunnable = null;
        mTimeRunnable = null;

        if (mJzvdStd != null) {
            // Failures while releasing the player are ignored during teardown.
            try {
                mJzvdStd.thumbImageView.setVisibility(View.INVISIBLE);
                mJzvdStd.release();
            } catch (Exception e) {

            }
        }
    }
}
