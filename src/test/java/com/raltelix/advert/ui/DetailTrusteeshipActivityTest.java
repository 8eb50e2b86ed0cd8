package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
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
        // Screen 1: video demo.mp4 from now-60 s to now+600 s, an image later, an image by default.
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
        // Screen 5: a video from now+120 s, image 2.png by default.
        MyVideo player = open(5);
        AppHost.idleUntil(() -> player.thumbImageView.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals(View.VISIBLE, player.thumbImageView.getVisibility());
        assertFalse(player.isPlaying());
    }

    @Test
    public void savedListPlaysAtOnceAndTheSavedIdsChangedScheduleReplacesIt() {
        String url = "http://www.advert-server.example/static/video/saved.mp4";
        CommonTool.setTrusteeshipString(RuntimeEnvironment.getApplication(),
                "[{\"type\":\"video\",\"cdn_url\":\"" + url + "\",\"is_default\":1}]");
        CommonTool.setTrusteeshipID(RuntimeEnvironment.getApplication(), 8);
        MyVideo player = open(null);
        assertTrue(player.isPlaying());
        assertEquals(url, player.getDataSource().url);
        // The poll a minute later asks for screen 8: video demo.mp4 around now, 新品推荐.png by default.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppHost.idleUntil(() -> VIDEO.equals(player.getDataSource().url));
        assertTrue(saved().contains("新品推荐.png"));
    }

    @Test
    public void anUnchangedScheduleKeepsTheSavedOne() {
        // Screen 4 has only a default entry (times 0), so each answer is the same.
        MyVideo player = open(4);
        AppHost.idleUntil(() -> player.thumbImageView.getDrawable() instanceof GlideBitmapDrawable);
        // Equal values in another spelling: a replace would write the canonical JSON back.
        String same = saved().replace(",", ", ");
        CommonTool.setTrusteeshipString(RuntimeEnvironment.getApplication(), same);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Either answer to the poll queues the next poll.
        String poll = ((DetailTrusteeshipActivity) player.getContext()).mTimeRunnable.getClass().getName();
        AppHost.idleUntil(() -> {
            StringBuilder queue = new StringBuilder();
            Looper.getMainLooper().dump(queue::append, "");
            return queue.indexOf(poll) >= 0;
        });
        assertEquals(same, saved());
    }
}
