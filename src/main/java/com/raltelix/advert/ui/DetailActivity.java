/*
 * Shows a list of image and video attachments passed in the launching intent, with a preview area
 * and a horizontal TV list for choosing items, and can save the selected item to the public
 * Downloads folder. Choosing an image draws it on the player's thumbnail view and pauses any
 * playing video. Choosing a video loads its address, passed through getProxyUrl, into the same
 * player on loop. mCheckPosition is the shared selection index: the list clicks, the play button
 * and the save button all read it. Downloads run through Retrofit and RxJava on the io thread,
 * writing to a temp file. Progress ints are batched per second into a ProgressDialog, and
 * onDestroy cancels all downloads.
 */
package com.raltelix.advert.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.raltelix.advert.GlideFitXYTransFormation;
import com.raltelix.advert.R;
import com.raltelix.advert.adapter.BaseAdapter;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.util.CommonTool;
import com.raltelix.advert.util.ToastTool;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DetailActivity extends BaseActivity implements  View.OnClickListener{

    MainUpView mainUpView1;
    /**
     * Previously focused view, passed to setFocusView so the highlight moves from it to the new
     * focus; replaced after each focus change.
     */
    View mOldFocus;
    OpenEffectBridge mOpenEffectBridge;
    private ImageView mCoverImage;
    private MyVideo mJzvdStd;
    /**
     * True until the player has been given a video once; decides between setUp plus playing() and
     * a cheaper changeUrl() when a video is chosen.
     */
    private boolean isFirstPlay = true;
    /**
     * Index into mAttachArrayList of the selected item; the double-press check and the save button
     * both read it.
     */
    private int mCheckPosition;
    private ArrayList<Attach> mAttachArrayList;
    private JZDataSource mDataSource;
    private ViewGroup mViewViewContainer;
    private int mScreenWidth = 0; //屏幕宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕不息屏
        setContentView(R.layout.test_detail);

        // Also used by goToPlay as the full-screen width.
        mScreenWidth = CommonTool.getTotalWidth(this);
        isFirstPlay = true;
        mViewViewContainer = findViewById(R.id.view_container);
        ViewGroup.LayoutParams lp = mViewViewContainer.getLayoutParams();
        // The preview container takes 55% of each screen dimension, e.g. 1920x1080 gives 1056x594;
        // these params are kept in mLayoutParams so goToPlay(false) can restore them.
        lp.width = (int) (mScreenWidth * 0.55);
        lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.55);
        mLayoutParams = lp;
        mViewViewContainer.setLayoutParams(lp);
        mJzvdStd = findViewById(R.id.jiaozi);
        findViewById(R.id.save_local).setOnClickListener(this);

        // There is no null or range check: a missing list or an out-of-range position makes the
        // get below throw.
        mAttachArrayList = getIntent().getParcelableArrayListExtra("data");
        mCheckPosition = getIntent().getIntExtra("position", 0);

        mCoverImage = findViewById(R.id.cover_image);


        Attach data = mAttachArrayList.get(mCheckPosition);
        // Image items use the thumbnail when one is set and the full path otherwise; video items
        // always use the thumbnail and start playing at once.
        if (TextUtils.equals("image", data.getType())) {
            mJzvdStd.changeUiToNormal();
            if (TextUtils.isEmpty(mAttachArrayList.get(mCheckPosition).getThumb())){
                Glide.with(DetailActivity.this).load(HttpManager.getImagePath(mAttachArrayList.get(mCheckPosition).getPath()))
                .transform(new GlideFitXYTransFormation(this)).into(mJzvdStd.thumbImageView);
            }else {
                Glide.with(DetailActivity.this).load(HttpManager.getImagePath(mAttachArrayList.get(mCheckPosition).getThumb()))
                        .transform(new GlideFitXYTransFormation(this)).into(mJzvdStd.thumbImageView);
            }
        } else if (TextUtils.equals("video", data.getType())) {
            Glide.with(DetailActivity.this).load(HttpManager.getImagePath(mAttachArrayList.get(mCheckPosition).getThumb()))
                    .transform(new GlideFitXYTransFormation(this)).into(mJzvdStd.thumbImageView);
            // The player now holds a video, so later video choices in the list go through
            // changeUrl instead of setUp.
            isFirstPlay = false;
            String proxyUrl = getProxyUrl(mAttachArrayList.get(mCheckPosition).getCdn_url());
            mDataSource = new JZDataSource(proxyUrl, "");
            mDataSource.looping = true;
            mJzvdStd.setUp(mDataSource, 0);
            mJzvdStd.playing();
        }

        // The play button switches the preview container to full screen.
        findViewById(R.id.detail_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPlay(true);
            }
        });

        mCoverImage.setVisibility(View.GONE);

        mainUpView1 = findViewById(R.id.mainUpView1);
        mOpenEffectBridge = (OpenEffectBridge) mainUpView1.getEffectBridge();
        // Only on API 17 exactly, the focus highlight switches to a bridge without drawing, with a
        // 200 ms transition.
        if (Utils.getSDKVersion() == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switchNoDrawBridgeVersion();
        }

        RelativeMainLayout main_lay11 = findViewById(R.id.test_detail);
        main_lay11.requestLayout();
        main_lay11.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (newFocus != null) {
                    // Brought to front so the focused item, scaled to 1.2 by the highlight, draws
                    // over its neighbours.
                    newFocus.bringToFront();
                }
                float scale = 1.2f;
                mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                mOldFocus = newFocus;
            }
        });


        RecyclerViewTV mRecyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManagerTV(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This horizontal manager replaces the vertical one set just above, so it is the one the
        // list uses.
        LinearLayoutManagerTV linearLayoutManagerTV = new LinearLayoutManagerTV(getApplicationContext());
        //设置布局管理器
        linearLayoutManagerTV.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列

        mRecyclerView.setLayoutManager(linearLayoutManagerTV);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            //按键点击监听
            private Long mClickTime = 0L;

            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {

                // A second press on the selected item within 500 ms enlarges the preview: a press
                // on item 3 at t=1000 and another at t=1400 gives 400 <= 500 with the same
                // position, so goToPlay(true) runs. The item is then reloaded below as usual.
                if (System.currentTimeMillis() - mClickTime <= 500) {
                    if (mCheckPosition == position) {
                        goToPlay(true);
                    }

                }

                // Selection and click time are updated even after a double press, so a third quick
                // press on the same item also counts.
                mCheckPosition = position;
                mClickTime = System.currentTimeMillis();

                Attach data = mAttachArrayList.get(position);
                if (TextUtils.equals("image", data.getType())) {
                    Glide.with(DetailActivity.this).load(HttpManager.getImagePath(data.getPath()))
                            .transform(new GlideFitXYTransFormation(DetailActivity.this)).into(mJzvdStd.thumbImageView);
                    // Any exception here is ignored, e.g. when no texture view exists yet. In that
                    // case the pause check after it is skipped too.
                    try {
                        JZMediaManager.textureView.setVisibility(View.INVISIBLE);
                        if (JZMediaManager.isPlaying()) {
                            JZMediaManager.pause();
                        }
                    } catch (Exception e) {

                    }
                    mJzvdStd.thumbImageView.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals("video", data.getType())) {
                    // A new looping data source is built for every video choice; mDataSource
                    // always holds the latest one.
                    mDataSource = new JZDataSource(getProxyUrl(data.getCdn_url()), "");
                    mDataSource.looping = true;
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        mJzvdStd.setUp(mDataSource, 0);
                        mJzvdStd.playing();
                    } else {
                        mJzvdStd.changeUrl(mDataSource, 0);
                    }

                    // The texture view may be null before any video has played; it is shown again
                    // here because choosing an image hid it.
                    if (JZMediaManager.textureView != null) {
                        JZMediaManager.textureView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        DetailAdapter adapter = new DetailAdapter();
        adapter.setList(mAttachArrayList);
        mRecyclerView.setAdapter(adapter);

        // Starts the list at the item chosen before this screen opened.
        mRecyclerView.scrollToPosition(mCheckPosition);

    }

    /**
     * Returns the default display's width in pixels from a fresh DisplayMetrics.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * mIsBigPlay is true while the preview fills the screen; mLayoutParams holds the 55% params
     * set in onCreate.
     */
    private boolean mIsBigPlay = false;
    private ViewGroup.LayoutParams mLayoutParams;
    private void goToPlay(boolean isBigPlay) {
        // Acts only when the requested state differs, so repeated presses of the play button do
        // nothing once enlarged.
        if (mIsBigPlay != isBigPlay) {
            mIsBigPlay = isBigPlay;
            if (isBigPlay) {
                // The full-screen size is the stored screen width by the display height in pixels.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mScreenWidth, getResources().getDisplayMetrics().heightPixels);
                mViewViewContainer.setLayoutParams(layoutParams);
            } else {
                mViewViewContainer.setLayoutParams(mLayoutParams);
            }
            int childCount = mViewViewContainer.getChildCount();
            // Each child is reset to MATCH_PARENT (-1) so it follows the container's new size in
            // both directions.
            for (int i = 0; i < childCount; i++) {
                View childAt = mViewViewContainer.getChildAt(i);
                childAt.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            }
            mViewViewContainer.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then lets the player handle it, and only then closes the
        // screen. If either step throws, the default back action runs.
        try {
            if (mIsBigPlay) {
                goToPlay(false);
                return;
            }
            if (Jzvd.backPress()) {
                return;
            }
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops and releases every player whenever the screen is paused; errors from the
            // player library are ignored.
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
        }
    }

    class DetailAdapter extends BaseAdapter<Attach> {

        @Override
        protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail, parent, false);
            return new MyHolder(view);
        }

        @Override
        protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {

            MyHolder columnHolder = (MyHolder) holder;
            Attach dataBean = getList().get(position);
            // Image items show the label "图片" (image) and hide the play icon. Video items hide
            // their "视频" (video) label, load the thumbnail and show the play icon. Items of any
            // other type keep whatever a recycled holder last showed.
            if (TextUtils.equals("image", dataBean.getType())) {
                columnHolder.mTextView.setText("图片");
                columnHolder.mTextView.setVisibility(View.VISIBLE);
                Glide.with(DetailActivity.this).load(HttpManager.getImagePath(dataBean.getPath()))
                        .transform(new GlideFitXYTransFormation(getBaseContext()))
                        .into(columnHolder.mImageView);
                columnHolder.mPlayImageView.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals("video", dataBean.getType())) {
                columnHolder.mTextView.setText("视频");
                columnHolder.mTextView.setVisibility(View.INVISIBLE);
                Glide.with(DetailActivity.this).load(HttpManager.getImagePath(dataBean.getThumb()))
                        .transform(new GlideFitXYTransFormation(getBaseContext()))
                        .into(columnHolder.mImageView);
                columnHolder.mPlayImageView.setVisibility(View.VISIBLE);
            }

        }

        class MyHolder extends RecyclerView.ViewHolder {

            private final RatioImageViewTwo mImageView;
            private final TextView mTextView;
            private final ImageView mPlayImageView;

            public MyHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.image_view);
                mTextView = itemView.findViewById(R.id.page_text);
                mPlayImageView = itemView.findViewById(R.id.play_image);
            }
        }
    }
    /**
     * Set by downLoad and read later by saveFile to build the temp and target files.
     */
    private File mDownloadDir;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_local) {
            // Saves the selected item's cdn_url under its file_name, whether it is an image or a
            // video.
            downLoad(mAttachArrayList.get(mCheckPosition).getCdn_url(),mAttachArrayList.get(mCheckPosition).getFile_name());
        }
    }

    public void downLoad(String cdn_url,final String fileName) {
        // The public Downloads folder is created if missing; the mkdirs result is not checked.
        mDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }
        File file = new File(mDownloadDir, fileName);
        // A file name that resolves outside the Downloads folder, such as one containing "../", is
        // refused with the toast "下载失败" (download failed).
        if (!isInsideDir(mDownloadDir, file)) {
            ToastTool.toast(getApplicationContext(), "下载失败");
            return;
        }
        // An existing file with that name only shows "已下载" (already downloaded); no request is
        // made.
        if (file.exists()){
            ToastTool.toast(getApplicationContext(), "已下载");
        }else {
            // saveFile reads mDownloadDir when the response arrives, so it must be set before
            // subscribing. The file name goes with each download, so two running downloads keep
            // their own names.
            Observable<Response<ResponseBody>> responseBodyObservable = HttpManager.getService().downloadFile(cdn_url);
            // saveFile's progress ints are gathered into one list per second and delivered on the
            // main thread, while the request and the file writing run on io. Keeping the
            // subscription in the composite lets onDestroy cancel it.
            mDownloadSubscriptions.add(responseBodyObservable
                    .flatMap(new Func1<Response<ResponseBody>, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> call(Response<ResponseBody> responseBodyResponse) {
                            return saveFile(responseBodyResponse, fileName);
                        }
                    })
                    .onBackpressureBuffer()
                    .buffer(1, TimeUnit.SECONDS)//每隔1s汇集缓冲区中的数据
                    .observeOn(AndroidSchedulers.mainThread())//回调线程
                    .subscribeOn(Schedulers.io())
                    .subscribe(new DownloadSubscribe(this)));
        }
    }

    private CompositeSubscription mDownloadSubscriptions = new CompositeSubscription();

    /**
     * Compares canonical paths with a trailing separator added, so a sibling such as
     * "/sdcard/Download2/a" is not taken as inside "/sdcard/Download".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the download is refused.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels running downloads so no dialog or toast is driven after the screen is gone.
        mDownloadSubscriptions.unsubscribe();
        if (mJzvdStd != null) {
            try {
                mJzvdStd.thumbImageView.setVisibility(View.INVISIBLE);
                mJzvdStd.release();
            } catch (Exception e) {

            }
        }
    }

    private class DownloadSubscribe extends HttpSubscriber<List<Integer>> {

        /**
         * Each download gets its own dialog, created together with its subscriber.
         */
        private ProgressDialog mProgressDialog = new ProgressDialog(DetailActivity.this);

        public DownloadSubscribe(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Shows "开始下载" (starting download) before the request is sent.
            mProgressDialog.setMessage("开始下载");
            mProgressDialog.show();
        }

        @Override
        public void onError(Throwable e) {
            // Any failure in the pipeline, from a bad response to a write error, dismisses the
            // dialog and shows "下载失败" (download failed).
            mProgressDialog.dismiss();
            ToastTool.toast(getContext(), "下载失败");
        }

        @Override
        public void onCompleted() {
            mProgressDialog.dismiss();
            ToastTool.toast(getContext(), "下载成功");
        }

        @Override
        public void onNext(List<Integer> integerList) {
            // Only the last value of each one-second batch is shown, e.g. [12, 13, 14] shows
            // "正在下载：14%"; empty batches from seconds with no progress are skipped.
            if (integerList != null && integerList.size() > 0) {
                mProgressDialog.setMessage("正在下载：" + String.valueOf(integerList.get(integerList.size() - 1)) + "%");
            }
        }
    }

    private Observable<Integer> saveFile(final Response<ResponseBody> response, final String fileName) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onStart();
                // A response with a non-2xx status is reported as an error, and nothing is
                // written.
                if (!response.isSuccessful()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException("下载失败"));
                        subscriber.unsubscribe();
                    }
                    return;
                }
                ResponseBody body = response.body();
                long totalLength = body.contentLength();
                // An unknown length (-1) or a zero length is refused, since progress divides by
                // it.
                if (totalLength <= 0) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException("下载失败"));
                        subscriber.unsubscribe();
                    }
                    return;
                }
                long currentLength = 0;
                // Data is written to a temp name of its own and renamed only after the full length
                // has arrived. The target name therefore never holds a partial file from this method.
                File temp = new File(mDownloadDir, fileName + ".temp.download");
                // A temp file left by an earlier attempt is removed so writing starts from zero.
                if (temp.exists()){
                    temp.delete();
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    temp.createNewFile();
                    byte[] fileReader = new byte[4096];
                    is = body.byteStream();
                    os = new FileOutputStream(temp);
                    int len;
                    int progress;
                    while (true) {
                        // Progress is emitted before each read, so the first value is 0, and the
                        // value after the last chunk is emitted before the -1 read ends the loop.
                        // For 8192 bytes read as 4096 + 4096 it emits 0, 50, 100.
                        progress = (int) ((currentLength * 100) / (totalLength));
                        if (!subscriber.isUnsubscribed()){
                            subscriber.onNext(progress);
                        }
                        len = is.read(fileReader);
                        if (len == -1) break;
                        os.write(fileReader, 0, len);
                        currentLength += len;
                    }
                    os.flush();
                    is.close();
                    os.close();
                    // A stream that ends short of the declared length is an error; the target name
                    // is left untouched.
                    if (currentLength < totalLength){
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new RuntimeException("下载失败"));
                            subscriber.unsubscribe();
                        }
                        return;
                    }
                    // An older file with the target name is replaced by the finished temp file.
                    File file = new File(mDownloadDir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    temp.renameTo(file);
                    // Completion is held back by 2 s on the io thread, so the last progress batch
                    // is delivered before the dialog closes.
                    Thread.sleep(2000);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                        subscriber.unsubscribe();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new RuntimeException(e.toString()));
                        subscriber.unsubscribe();
                    }
                } finally {
                    // Closed on the error paths too; a second close after the success path does
                    // nothing.
                    Util.closeQuietly(is);
                    Util.closeQuietly(os);
                }
            }
        });
    }
    /**
     * Uses a bridge that draws no highlight itself and animates transitions in 200 ms.
     */
    private void switchNoDrawBridgeVersion() {
        EffectNoDrawBridge mNoDrawBridge = new EffectNoDrawBridge();
        mNoDrawBridge.setTranDurAnimTime(200);
        mainUpView1.setEffectBridge(mNoDrawBridge);
    }
}
