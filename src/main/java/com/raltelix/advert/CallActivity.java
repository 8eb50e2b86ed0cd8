/*
 * Shows a QR code fetched once from the server, and a list of called numbers fetched again every
 * 10 seconds while the activity lives. onCreate starts the first fetch by posting mRunnable. Each
 * run subscribes one request and then reschedules itself on mHandler. onDestroy removes the
 * pending run, which ends the loop.
 */
package com.raltelix.advert;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.BindBean;
import com.raltelix.advert.ui.BaseActivity;
import com.raltelix.advert.widget.QrCodeView;

import java.util.List;

/**
 * 叫号系统: a QR code to take a number, and the numbers called so far, asked again every 10
 * seconds while the screen is open.
 */
public class CallActivity extends BaseActivity {

    /**
     * Built during field initialisation on the main thread, so mRunnable runs there and may touch
     * views.
     */
    private Handler mHandler = new Handler();
    private TextView mCallNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        final QrCodeView codeView = findViewById(R.id.code_view);
        mCallNumber = findViewById(R.id.call_number);
        toSubscribe(HttpManager.getService().getCallQrcode(), new HttpSubscriber<BindBean>(this) {
            @Override
            public void onNext(BindBean bindBean) {
                codeView.setMessage(bindBean.getUrl());
            }
        });
        // The first run happens after onCreate returns; later runs are scheduled by the runnable
        // itself.
        mHandler.post(mRunnable);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            toSubscribe(HttpManager.getService().getCall(), new HttpSubscriber<List<String>>(CallActivity.this) {
                @Override
                public void onNext(List<String> numbers) {
                    // A null list leaves the numbers shown before on screen.
                    if (numbers != null) {
                        mCallNumber.setText(TextUtils.join("\n", numbers));
                    }
                }
            });
            // Rescheduled whether or not the request succeeds, 10000 ms after this run starts
            // rather than after the answer arrives.
            mHandler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
