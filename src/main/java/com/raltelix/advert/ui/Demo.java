/*
 * Plays a single remote video in a JzvdStd player as soon as the activity is created, and releases
 * the player when the activity is destroyed.
 */
package com.raltelix.advert.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltelix.advert.R;
import com.raltelix.androidtvwidget.my.JzvdStd;

public class Demo extends BaseActivity {

    private JzvdStd mJzvdStd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        mJzvdStd = findViewById(R.id.jiaozi);
        mJzvdStd.setUp("http://video.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4"
                , "饺子闭眼睛", 0);
        mJzvdStd.startVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mJzvdStd != null) {
            // Any exception from release is swallowed, so a failing release cannot crash the
            // activity's teardown.
            try {
                mJzvdStd.release();
            } catch (Exception e) {

            }
        }
    }
}
