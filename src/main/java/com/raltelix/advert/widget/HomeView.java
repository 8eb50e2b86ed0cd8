/*
 * Builds a home page tile group from an inflated layout: one wide tile and two stacked tiles
 * beside it, whose heights are fitted to the wide tile after layout. Three setters each fill one
 * tile from the first element of a list. setActive fills the wide tile with a title, upload date
 * and cover image. setCloud fills the second tile with a media tag and preview, and setData fills
 * the third with an application icon and name. Each setter attaches a click listener that starts
 * another activity, but only when it is given a non-empty list.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltelix.advert.CallActivity;
import com.raltelix.advert.GlideFitXYTransFormation;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.ApplicationBean;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.ui.DetailActiveActivity;
import com.raltelix.advert.ui.DetailActivity;
import com.raltelix.advert.ui.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeView extends FrameLayout {
    private TextView mCloudTagText;
    private TextView mApplicationText;
    private ImageView mImageView1, mImageView2, mImageView3;
    /**
     * mView is the wide tile. mView2 and mView3 are the stacked tiles whose heights are derived
     * from it.
     */
    private View mView, mView2, mView3;

    public HomeView(@NonNull Context context) {
        this(context, null);
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void init() {
        // Inflating with attachToRoot true adds the layout as this view's child, so the
        // findViewById calls below can reach the tiles.
        LayoutInflater.from(getContext()).inflate(R.layout.test_page1, this, true);
        setNextFocusUpId(R.id.title_bar1);
        mCloudTagText = findViewById(R.id.text_view);
        mApplicationText = findViewById(R.id.application_text_view);
        mImageView1 = findViewById(R.id.image_1);
        mImageView2 = findViewById(R.id.image_2);
        mImageView3 = findViewById(R.id.image_3);
        mView2 = findViewById(R.id.page1_item2);
        mView3 = findViewById(R.id.page1_item3);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        mView = findViewById(R.id.page1_item1);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // The wide tile takes 55% of the screen width; for example, 1920 px gives 1056 px.
        params.width = (int) (screenWidth * 0.55);
        mView.setLayoutParams(params);
        // The height is read in a posted runnable because the tile has no measured height until a
        // layout pass has run; reading it directly here would give zero.
        mView.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = mView.getMeasuredHeight();
                // Each stacked tile gets half the wide tile's height less 8dp, leaving room for
                // the gap between them; for example, 600 px at density 1.5 gives 300 - 12 = 288
                // px.
                int height = measuredHeight / 2 - dp2px(8);
                ViewGroup.LayoutParams layoutParams1 = mView2.getLayoutParams();
                layoutParams1.height = height;
                mView2.setLayoutParams(layoutParams1);

                ViewGroup.LayoutParams layoutParams2 = mView3.getLayoutParams();
                layoutParams2.height = height;
                mView3.setLayoutParams(layoutParams2);
            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5dp at density 1.5
     * is 7.5 + 0.5 = 8 px.
     */
    protected int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Only the first attachment is shown, and its type picks the tag text, tag background and
     * preview source. Any type other than image or video returns before the click listener is set.
     */
    public void setCloud(final List<Attach> attachList) {
        if (attachList != null && attachList.size() != 0) {
            String type = attachList.get(0).getType();
            if (TextUtils.equals("image", type)) {
                mCloudTagText.setText("图片");
                mCloudTagText.setBackgroundResource(R.drawable.item_cloud_text_image_bg);
                // Images fall back to the full path when no thumbnail exists, while videos always
                // load the thumbnail.
                if (TextUtils.isEmpty(attachList.get(0).getThumb())) {
                    Glide.with(getContext()).load(HttpManager.getImagePath(attachList.get(0).getPath())).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideFitXYTransFormation(getContext()))
                            .into(mImageView2);
                } else {
                    Glide.with(getContext()).load(HttpManager.getImagePath(attachList.get(0).getThumb())).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideFitXYTransFormation(getContext()))
                            .into(mImageView2);
                }
            } else if (TextUtils.equals("video", type)) {
                mCloudTagText.setText("视频");
                mCloudTagText.setBackgroundResource(R.drawable.item_cloud_text_video_bg);
                Glide.with(getContext()).load(HttpManager.getImagePath(attachList.get(0).getThumb())).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .transform(new GlideFitXYTransFormation(getContext()))
                        .into(mImageView2);
            } else {
                return;
            }
            findViewById(R.id.page1_item2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    // The cast needs attachList to be an ArrayList of Parcelable items at runtime,
                    // or the click throws ClassCastException. The whole list is passed with
                    // position 0, which matches the item shown.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) attachList);
                    intent.putExtra("position", 0);
                    // NEW_TASK lets startActivity work when the view's context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the wide tile from the first bean. All nested reads sit in one try block, so a missing
     * extra or an empty attachment list stops the image load silently. Any text already set stays,
     * and the click listener below is still attached.
     */
    public void setActive(final List<ActiveBean.DataBean> beanList) {
        if (beanList != null && beanList.size() != 0) {
            try {
                ((TextView) findViewById(R.id.text_title)).setText(beanList.get(0).getName());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // create_at is in seconds, and multiplying by 1000L makes the product a long
                // giving the milliseconds that Date expects.
                String date = formatter.format(new Date(beanList.get(0).getCreate_at() * 1000L));
                ((TextView) findViewById(R.id.text_time)).setText(date + "上传");
                // The images type loads the first attachment's path from extra2. The custom type
                // uses the first extra's attachment and prefers its thumbnail. Other types leave
                // the image untouched.
                if (TextUtils.equals("images", beanList.get(0).getType())) {
                    Glide.with(getContext()).load(HttpManager.getImagePath(beanList.get(0).getExtra2().getAttach_list().get(0).getPath()))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .transform(new GlideFitXYTransFormation(getContext()))
                            .into(mImageView1);
                } else if (TextUtils.equals("custom", beanList.get(0).getType())) {
                    if (TextUtils.isEmpty(beanList.get(0).getExtra().get(0).getAttach().getThumb())) {
                        Glide.with(getContext()).load(HttpManager.getImagePath(beanList.get(0).getExtra().get(0).getAttach().getPath())).
                                transform(new GlideFitXYTransFormation(getContext()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageView1);
                    } else {
                        Glide.with(getContext()).load(HttpManager.getImagePath(beanList.get(0).getExtra().get(0).getAttach().getThumb()))
                                .transform(new GlideFitXYTransFormation(getContext()))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mImageView1);
                    }
                }
            } catch (Exception e) {
            }

            findViewById(R.id.page1_item1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActiveActivity.class);
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) beanList);
                    intent.putExtra("position", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the first application's icon, cropped to the center, and its name on the third tile.
     */
    public void setData(List<ApplicationBean> applicationBeanList) {
        if (applicationBeanList != null && applicationBeanList.size() != 0) {
            final ApplicationBean applicationBean = applicationBeanList.get(0);
            Glide.with(getContext()).load(HttpManager.getApplicationIcon(applicationBean.getIdentification()))
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mImageView3);
            mApplicationText.setText(applicationBean.getName());
            mView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only these two application names open a screen; a click on any other name
                    // does nothing.
                    if (TextUtils.equals("叫号系统", applicationBean.getName())) {
                        Intent intent = new Intent(getContext(), CallActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else if (TextUtils.equals("天气", applicationBean.getName())) {
                        Intent intent = new Intent(getContext(), WeatherActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

}
