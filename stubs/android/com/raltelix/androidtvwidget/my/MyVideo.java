// Stand-in for the app's customised video player view: not served by any registry; see Jzvd.
package com.raltelix.androidtvwidget.my;

import android.content.Context;
import android.util.AttributeSet;

public class MyVideo extends JzvdStd {

    public MyVideo(Context context) {
        super(context);
    }

    public MyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeUiToNormal() {
        thumbImageView.setVisibility(VISIBLE);
    }

    public void playing() {
        start();
    }

    /** Swaps the source and plays it. */
    public void changeUrl(JZDataSource dataSource, int screen) {
        setUp(dataSource, screen);
        start();
    }
}
