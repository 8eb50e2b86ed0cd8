/*
 * Shows a QR code built from the server's bind URL, shows the device ID, and polls the server
 * every 10 seconds until the device reports as bound. The first check runs 10 s after onCreate. A
 * failed check reschedules itself, and a successful one opens DemoViewPagerActivity and closes
 * this screen. onDestroy clears the handler and runnable so that queued or in-flight checks stop
 * rescheduling. Back must be pressed twice within 3 s to leave.
 */
package com.raltelix.advert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResult;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.BindBean;
import com.raltelix.advert.util.CommonTool;
import com.raltelix.advert.util.ToastTool;
import com.raltelix.advert.widget.QrCodeView;

import rx.Observable;

public class BindActivity extends BaseActivity {

    private Handler mHandler = new Handler() {
    };
    /**
     * Set at construction, so a back press within 3 s of the activity being created finishes it at
     * once.
     */
    Long oldTime = System.currentTimeMillis();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        QrCodeView mCodeView = findViewById(R.id.code_view);
        TextView mCodeNumber = findViewById(R.id.bind_number);
        Observable<HttpResult<BindBean>> observable = HttpManager.getService().getBindInfo(CommonTool.getDeviceID());
        toSubscribe(observable, new HttpSubscriber<BindBean>(BindActivity.this) {
            @Override
            public void onNext(BindBean bindBean) {
                mCodeView.setMessage(bindBean.getUrl());
            }
        });
        mCodeNumber.setText("设备ID：" + CommonTool.getDeviceID());
        Log.e("test", CommonTool.getDeviceID());

        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 10000);
        }
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy so that only one check is pending at a time.
            mHandler.removeCallbacks(this);
            toSubscribe(HttpManager.getService().checkBind(), new HttpSubscriber<String>(BindActivity.this.getApplicationContext()) {
                @Override
                public void onError(Throwable e) {
                    if (mHandler != null) {
                        // Guarded because the request may fail after onDestroy has nulled the
                        // handler.
                        mHandler.postDelayed(mRunnable, 10000);
                    }
                }

                @Override
                public void onNext(String s) {
                    BindActivity.this.startActivity(new Intent(BindActivity.this.getApplicationContext(), DemoViewPagerActivity.class));
                    BindActivity.this.finish();
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        mRunnable = null;
    }

    @Override
    public void onBackPressed() {
        long newTime = System.currentTimeMillis();
        // Example: last press at 10000 ms, new press at 12500 gives 12500 < 13000, so finish; a
        // press at 14000 instead stores the time and shows the toast.
        if (newTime < oldTime + 3000) {
            finish();
        } else {
            oldTime = newTime;
            ToastTool.toast(getApplicationContext(), "再按一次，退出程序");
        }
    }
}
