// Stand-in for the video player's media manager (JiaoZiVideoPlayer-style): not served by any
// registry; it reports and pauses the current player.
package com.raltelix.androidtvwidget.my;

import android.view.View;

public class JZMediaManager {

    /** The surface of the player that plays (a blank View here); null before any plays. */
    public static View textureView;

    public static boolean isPlaying() {
        return Jzvd.current != null && Jzvd.current.playing;
    }

    public static void pause() {
        if (Jzvd.current != null) {
            Jzvd.current.playing = false;
        }
    }
}
