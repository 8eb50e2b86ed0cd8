// Stand-in for the standard video player view (JiaoZiVideoPlayer-style): not served by any
// registry; see Jzvd.
package com.raltelix.androidtvwidget.my;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title, int screen) {
        setUp(new JZDataSource(url, title), screen);
    }

    public void startVideo() {
        start();
    }
}
