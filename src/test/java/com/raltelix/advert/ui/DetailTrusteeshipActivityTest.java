package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.util.CommonTool;
import com.raltelix.androidtvwidget.my.MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetailTrusteeshipActivityTest {
    private static final String VIDEO = "http://www.advert-server.example/static/video/demo.mp4";

    private static MyVideo open(Integer id) {
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTrusteeshipActivity.class);
        if (id != null) {
            intent.putExtra("id", (int) id);
        }
        return (MyVideo) Robolectric.buildActivity(DetailTrusteeshipActivity.class, intent).setup().get()
                .findViewById(R.id.jiaozi);
    }

    private static String saved() {
        return CommonTool.getTrusteeshipString(RuntimeEnvironment.getApplication());
    }

    @Test
    public void playsTheScheduledEntrySavesTheListAndBackClearsIt() {
        // Screen 1: video demo.mp4 from the server's start-60 s to +3600 s, an image later, an image by default.
        MyVideo player = open(1);
        AppHost.idleUntil(player::isPlaying);
        assertEquals(VIDEO, player.getDataSource().url);
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
        assertEquals(3, JSON.parseArray(saved(), Attach.class).size());
        assertEquals(1, CommonTool.getTrusteeshipID(RuntimeEnvironment.getApplication()));
        ((DetailTrusteeshipActivity) player.getContext()).onBackPressed();
        assertEquals("", saved());
    }

    @Test
    public void withoutAWindowTheDefaultImagePlays() {
        // Screen 5: a video from the server's start+3600 s, image 2.png by default.
        MyVideo player = open(5);
        AppHost.idleUntil(() -> player.thumbImageView.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        assertFalse(player.isPlaying());
    }

    @Test
    public void savedListPlaysAtOnceSwitchesAtItsWindowsEndAndTheSavedIdsChangedScheduleReplacesIt() throws Exception {
        String url = "http://www.advert-server.example/static/video/saved.mp4";
        long now = System.currentTimeMillis() / 1000;
        CommonTool.setTrusteeshipString(RuntimeEnvironment.getApplication(), "[{\"type\":\"video\",\"cdn_url\":\"" + url
                + "\",\"start_at\":" + (now - 10) + ",\"end_at\":" + (now + 1)
                + "},{\"type\":\"image\",\"path\":\"/static/images/attach/3.png\",\"is_default\":1}]");
        CommonTool.setTrusteeshipID(RuntimeEnvironment.getApplication(), 8);
        MyVideo player = open(null);
        assertTrue(player.isPlaying());
        assertEquals(url, player.getDataSource().url);
        // A second after end_at the default image takes over.
        while (System.currentTimeMillis() / 1000 <= now + 1) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppHost.idleUntil(() -> player.thumbImageView.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        // The poll a minute after opening asks for screen 8: video demo.mp4 in the server's first
        // hour, 新品推荐.png by default.
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS);
        AppHost.idleUntil(() -> VIDEO.equals(player.getDataSource().url));
        assertTrue(saved().contains("新品推荐.png"));
    }

    @Test
    public void anUnchangedScheduleKeepsTheSavedOneAndKeepsPlaying() throws Exception {
        // Screen 1's windows are fixed times, so the poll a minute later gets the same list back.
        MyVideo player = open(1);
        AppHost.idleUntil(player::isPlaying);
        Object playing = player.getDataSource();
        // Equal values in another spelling: a replace would write the canonical JSON back.
        String same = saved().replace(",", ", ");
        CommonTool.setTrusteeshipString(RuntimeEnvironment.getApplication(), same);
        // The poll is answered in a later second of wall time than the first request.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Either answer to the poll queues the next poll.
        AppHost.idleUntil(() -> pollQueued(player));
        assertEquals(same, saved());
        assertSame(playing, player.getDataSource());
    }

    @Test
    public void aGapWithoutADefaultAndAFailedPollAreBothLookedAtAgainAMinuteLater() {
        AppHost.start();
        long later = System.currentTimeMillis() / 1000 + 3600;
        CommonTool.setTrusteeshipString(RuntimeEnvironment.getApplication(), "[{\"type\":\"video\",\"cdn_url\":\"" + VIDEO
                + "\",\"start_at\":" + later + ",\"end_at\":" + (later + 3600) + "}]");
        // The server has no screen 99, so the poll a minute after opening fails.
        CommonTool.setTrusteeshipID(RuntimeEnvironment.getApplication(), 99);
        MyVideo player = open(null);
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        assertTrue(AppHost.queued(((DetailTrusteeshipActivity) player.getContext()).mRunnable));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppHost.idleUntil(() -> "屏幕不存在: 99".equals(ShadowToast.getTextOfLatestToast()) && pollQueued(player));
    }

    private static boolean pollQueued(MyVideo player) {
        return AppHost.queued(((DetailTrusteeshipActivity) player.getContext()).mTimeRunnable);
    }
}
