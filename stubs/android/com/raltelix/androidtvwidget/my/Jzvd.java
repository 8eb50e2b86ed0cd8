// Stand-in for the video player view (JiaoZiVideoPlayer-style): not served by any registry; it
// decodes nothing, it keeps the data source that it was given and whether it plays.
package com.raltelix.androidtvwidget.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Jzvd extends FrameLayout {

    /** The player that last started playing. */
    static Jzvd current;

    public ImageView thumbImageView;
    private JZDataSource dataSource;
    boolean playing;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        addView(thumbImageView); // FrameLayout's default params: MATCH_PARENT both ways
    }

    public void setUp(JZDataSource dataSource, int screen) {
        this.dataSource = dataSource;
    }

    public JZDataSource getDataSource() {
        return dataSource;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays the current source: the video surface (JZMediaManager.textureView) replaces the thumbnail. */
    void start() {
        if (current != null && current != this) {
            current.playing = false;
        }
        current = this;
        playing = true;
        if (JZMediaManager.textureView == null || JZMediaManager.textureView.getParent() != this) {
            JZMediaManager.textureView = new View(getContext());
            addView(JZMediaManager.textureView, 0);
        }
        thumbImageView.setVisibility(GONE);
    }

    public void release() {
        playing = false;
    }

    /** No full-screen player window exists here, so back is never consumed. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }
}
