/*
 * Drives DetailActiveActivity under Robolectric with activity lists fetched through the HTTP
 * service. It checks the text fields, the image carousel timing, which custom-item video plays
 * given its play-time windows, and the full-screen toggle. Each test calls AppHost.start before
 * fetching, then opens the activity with an intent carrying the list and a start position. It
 * reaches timed events by advancing the main looper's virtual clock. The time-window tests build
 * their windows around the real minute of the day, so the current moment falls inside or outside
 * them as each test needs.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResultFunc;
import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.Attach;
import com.raltelix.advert.widget.AutoCycleViewPager;
import com.raltelix.advert.widget.CycleView;
import com.raltelix.androidtvwidget.my.JZDataSource;
import com.raltelix.androidtvwidget.my.MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActiveActivityTest {

    static ArrayList<ActiveBean.DataBean> served() {
        // Blocks on the first emission of the active-data request after HttpResultFunc maps it,
        // and casts the data to ArrayList so it can go into an intent as a parcelable list extra.
        return (ArrayList<ActiveBean.DataBean>) HttpManager.getService().getActiveData().map(new HttpResultFunc<>()).toBlocking().first().getData();
    }

    static DetailActiveActivity open(ArrayList<ActiveBean.DataBean> list, int position) {
        // The list goes in the "data" extra and the item to show first in "position". setup runs
        // create through resume, so the views exist before the test reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActiveActivity.class)
                .putParcelableArrayListExtra("data", list).putExtra("position", position);
        return Robolectric.buildActivity(DetailActiveActivity.class, intent).setup().get();
    }

    static void idle(int seconds) {
        // Moves the main looper's clock forward and runs each task that falls due in that span;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(DetailActiveActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextCyclesImagesAndPlaysCustomItem() {
        AppHost.start();
        ArrayList<ActiveBean.DataBean> list = served();
        ActiveBean.DataBean images = list.get(0);
        DetailActiveActivity activity = open(list, 0);
        assertEquals(images.getName(), text(activity, R.id.view_title));
        // create_at is in seconds, so it is multiplied by 1000 to give the milliseconds
        // SimpleDateFormat expects.
        assertEquals("于" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(images.getCreate_at() * 1000) + "上传", text(activity, R.id.view_time));
        assertEquals(images.getSummary(), text(activity, R.id.view_desc));

        CycleView cycle = activity.findViewById(R.id.view_pager);
        // The CycleView wraps the pager as its first child.
        AutoCycleViewPager pager = (AutoCycleViewPager) cycle.getChildAt(0);
        List<String> paths = new ArrayList<>();
        for (Attach attach : images.getExtra2().getAttach_list()) {
            paths.add(attach.getPath());
        }
        assertEquals(paths, ((AutoCycleViewPager.CyclePagerAdapter<?>) pager.getAdapter()).getList());
        idle(0);
        int page = pager.getCurrentItem();
        // The duration string is in seconds. With "5", idle(4) must leave the page as it was, and
        // the idle(1) that follows reaches the advance.
        idle(Integer.parseInt(images.getExtra2().getDruation()) - 1);
        assertEquals(page, pager.getCurrentItem());
        idle(1);
        assertEquals(page + 1, pager.getCurrentItem());

        RecyclerView items = activity.findViewById(R.id.recyclerView);
        // Binding a row happens on a later layout pass, so the test waits until a holder exists
        // for position 1.
        AppHost.idleUntil(() -> items.findViewHolderForAdapterPosition(1) != null);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        MyVideo player = activity.findViewById(R.id.jiaozi);
        assertEquals(list.get(1).getExtra().get(0).getAttach().getCdn_url(), player.getDataSource().url);
        assertTrue(player.getDataSource().looping && player.isPlaying());
        // Playing the video hides the carousel but keeps its space in the layout.
        assertEquals(View.INVISIBLE, cycle.getVisibility());

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        View container = activity.findViewById(R.id.view_container);
        activity.findViewById(R.id.detail_play).performClick();
        // The play button widens the container to the screen width. The first back restores 55 %
        // of the width, truncated to int, without finishing; only the second back finishes.
        assertEquals(screen, container.getLayoutParams().width);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals((int) (screen * 0.55), container.getLayoutParams().width);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static String hm(int minutes) {
        // Formats a minute of the day as HH:mm; for example 605 gives "10:05".
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    @Test
    public void customItemPlaysTheEntryOfTheCurrentWindowElseTheFallback() {
        AppHost.start();
        ActiveBean.DataBean custom = served().get(1);
        ActiveBean.DataBean.ExtraBean window = custom.getExtra().get(0);
        String fallback = custom.getExtra().get(1).getAttach().getCdn_url();
        // Both entries would otherwise share the fallback URL, so the "?window" suffix lets the
        // asserts tell which entry played.
        window.getAttach().setCdn_url(fallback + "?window");
        ArrayList<ActiveBean.DataBean> list = new ArrayList<>();
        list.add(custom);
        int minute = minuteOfDay();
        // A window from an hour before to an hour after now contains the current minute; Math.max
        // keeps its start from going below 00:00 just after midnight.
        window.setPlay_time(hm(Math.max(0, minute - 60)) + "_" + hm(minute + 60));
        MyVideo player = (MyVideo) open(list, 0).findViewById(R.id.jiaozi);
        idle(0);
        assertEquals(fallback + "?window", player.getDataSource().url);
        assertTrue(player.getDataSource().looping && player.isPlaying());

        // A window that starts five minutes ahead does not contain now, so the second entry's URL
        // plays.
        window.setPlay_time(hm(minute + 5) + "_" + hm(minute + 65));
        player = (MyVideo) open(list, 0).findViewById(R.id.jiaozi);
        idle(0);
        JZDataSource played = player.getDataSource();
        assertEquals(fallback, played.url);
        assertTrue(played.looping && player.isPlaying());
        // checked again after play_time minutes
        int minutes = Integer.parseInt(custom.getExtra().get(1).getPlay_time());
        // play_time is in minutes. One second short of it the same data source object is still
        // set, and at the full time a new one with the same URL replaces it.
        idle(minutes * 60 - 1);
        assertSame(played, player.getDataSource());
        idle(1);
        assertNotSame(played, player.getDataSource());
        assertEquals(fallback, player.getDataSource().url);
    }

    @Test
    public void aCustomItemOfWindowsOnlyLooksAgainAMinuteLaterOrAtItsWindowsEnd() {
        AppHost.start();
        int minute = minuteOfDay();
        // The only window is five minutes off and there is no fallback, so nothing plays and
        // mRunnable stays queued for a later look.
        DetailActiveActivity waiting = open(windowOnly(hm(minute + 5) + "_" + hm(minute + 65)), 0);
        idle(0);
        assertNull(((MyVideo) waiting.findViewById(R.id.jiaozi)).getDataSource());
        assertTrue(AppHost.queued(waiting.mRunnable));

        // The window ends at the start of the minute an hour on; the real time has not moved, so
        // the look then plays it again.
        MyVideo player = (MyVideo) open(windowOnly(hm(Math.max(0, minute - 60)) + "_" + hm(minute + 60)), 0).findViewById(R.id.jiaozi);
        idle(0);
        JZDataSource played = player.getDataSource();
        assertTrue(player.isPlaying());
        // 58 minutes stays short of the window's end whatever second of the current minute the
        // test began in; the further 2 minutes pass it.
        idle(58 * 60);
        assertSame(played, player.getDataSource());
        idle(2 * 60);
        assertNotSame(played, player.getDataSource());
        assertEquals(played.url, player.getDataSource().url);
    }

    private static ArrayList<ActiveBean.DataBean> windowOnly(String playTime) {
        // Fetches fresh data and removes the second extra entry, so the item keeps only its window
        // entry, with the given play_time.
        ActiveBean.DataBean custom = served().get(1);
        custom.getExtra().remove(1);
        custom.getExtra().get(0).setPlay_time(playTime);
        ArrayList<ActiveBean.DataBean> list = new ArrayList<>();
        list.add(custom);
        return list;
    }

    // windows around the real time (the app reads System.currentTimeMillis); "24:30" parses
    // leniently as the next day
    private static int minuteOfDay() {
        // Minutes since local midnight; 14:07 gives 847.
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }
}
