/*
 * A tile for one application entry. After inflation it looks up its icon and label. setData loads
 * the icon through Glide from a URL built from the entry's identification, shows the name, picks a
 * background for two known names, and makes the tile clickable only when status is 1. onClick
 * picks the activity to start by comparing the label's current text, so the name set in setData is
 * what routes the click. Measuring forces the width to 0.53 of the height.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltelix.advert.CallActivity;
import com.raltelix.advert.R;
import com.raltelix.advert.TrusteeshipActivity;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.mode.ApplicationBean;
import com.raltelix.advert.ui.WeatherActivity;

public class ApplicationItemView extends FrameLayout implements View.OnClickListener {
    private ImageView mImageView;
    private TextView mTextView;

    public ApplicationItemView(Context context) {
        this(context, null);
    }

    public ApplicationItemView(Context context, AttributeSet attrs) {
        // Nothing is inflated here. The children come from the XML this view is inflated from, and
        // onFinishInflate finds them, so setData needs a view built from a layout holding
        // image_view and text_view.
        super(context, attrs);
    }

    public ApplicationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's width spec is overridden: width becomes height × 0.53, truncated. For
        // example, a height of 300 gives a width of 159.
        setMeasuredDimension((int) (getMeasuredHeight() * 0.53), getMeasuredHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These stay null until inflation finishes, which happens inside LayoutInflater.inflate
        // and so before any setData call on an inflated tile.
        mImageView = findViewById(R.id.image_view);
        mTextView = findViewById(R.id.text_view);
    }

    public void setData(ApplicationBean applicationBean) {
        if (applicationBean != null) {
            Glide.with(getContext())
                    .load(HttpManager.getApplicationIcon(applicationBean.getIdentification()))
                    .centerCrop()
                    .into(mImageView);

            mTextView.setText(applicationBean.getName());

            // Only these two names set a background; any other name keeps the background the view
            // already has.
            if (TextUtils.equals("叫号系统", applicationBean.getName())) {
                setBackgroundResource(R.drawable.app_1);
            } else if (TextUtils.equals("天气系统", applicationBean.getName())) {
                setBackgroundResource(R.drawable.app_2);
            }

            // Any status other than 1 sets no listener, so the tile ignores clicks.
            if (applicationBean.getStatus() == 1) {
                setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Routing is by label text across three names, one of which gets no special background in
        // setData. Any other label does nothing.
        if (TextUtils.equals("叫号系统", mTextView.getText().toString())) {
            getContext().startActivity(new Intent(getContext(), CallActivity.class));
        } else if (TextUtils.equals("天气系统", mTextView.getText().toString())) {
            getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
        } else if (TextUtils.equals("同屏托管", mTextView.getText().toString())) {

            getContext().startActivity(new Intent(getContext(), TrusteeshipActivity.class));
        }
    }
}
