/*
 * Exercises DetailActivity with cloud attachments fetched through the HTTP service. One test
 * covers switching items from the RecyclerView and entering and leaving full screen by double
 * click, the play button and back. The other covers saving the current item to the public
 * Downloads directory. The helpers open the activity with a list and a start position, click a
 * view and flush the main looper, or click a list row once the RecyclerView has bound it. The
 * download test checks the dialog and toast outcomes in four cases: a fresh save, a repeated save,
 * a file name that leaves the directory, and a URL whose request fails.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpResultFunc;
import com.raltelix.advert.mode.Attach;
import com.raltelix.androidtvwidget.my.MyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    static ArrayList<Attach> served() {
        // Blocks on the first page of cloud data, mapped by HttpResultFunc, and casts it to the
        // ArrayList an intent extra needs.
        return (ArrayList<Attach>) HttpManager.getService().getCloudData(1).map(new HttpResultFunc<>()).toBlocking().first().getData();
    }

    static DetailActivity open(ArrayList<Attach> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putParcelableArrayListExtra("data", list).putExtra("position", position);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickItem(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolling first makes the RecyclerView lay the row out, so that a holder for that
        // position can exist.
        list.scrollToPosition(position);
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsAndSwitchesItemsFullScreenAndBack() {
        AppHost.start();
        ArrayList<Attach> list = served();
        // item 3 is an image without a thumb: its path is shown
        DetailActivity activity = open(list, 3);
        MyVideo player = activity.findViewById(R.id.jiaozi);
        // An image item loads its picture into the player's thumb asynchronously and does not
        // start playback.
        AppHost.idleUntil(() -> player.thumbImageView.getDrawable() != null);
        assertFalse(player.isPlaying());

        clickItem(activity, 1);
        assertEquals(list.get(1).getCdn_url(), player.getDataSource().url);
        assertTrue(player.getDataSource().looping && player.isPlaying());

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        android.view.View container = activity.findViewById(R.id.view_container);
        clickItem(activity, 1); // second click within 500 ms
        assertEquals(screen, container.getLayoutParams().width);
        activity.onBackPressed();
        assertEquals((int) (screen * 0.55), container.getLayoutParams().width);
        click(activity, R.id.detail_play);
        assertEquals(screen, container.getLayoutParams().width);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadSavesOnceAndRefusesOrFailsWithoutAFile() {
        AppHost.start();
        ArrayList<Attach> list = served();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saved = new File(dir, list.get(0).getFile_name());
        File failed = new File(dir, list.get(2).getFile_name());
        // Files left from an earlier run are deleted, so the first save starts from nothing and
        // the failing case can check that no file remains.
        saved.delete();
        failed.delete();
        // A name containing ".." would resolve outside Downloads; the test expects a failure toast
        // and no "x" in the parent directory.
        list.get(1).setFile_name("../x");
        list.get(2).setCdn_url("http://www.advert-server.example/static/missing.png");
        DetailActivity activity = open(list, 0);

        click(activity, R.id.save_local);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog stays up while the download runs and is closed by the time the
        // success toast appears.
        AppHost.idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the whole body: the stand-in's Content-Length
        assertEquals(HttpManager.getService().downloadFile(list.get(0).getCdn_url()).toBlocking().first().body().contentLength(), saved.length());

        ShadowDialog.reset();
        click(activity, R.id.save_local);
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
        // Saving the same file again shows only a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        clickItem(activity, 1);
        click(activity, R.id.save_local);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The rejected name fails at once, before any dialog is opened.
        assertFalse(new File(dir.getParentFile(), "x").exists());

        // a failed request: the stand-in answers 404
        ShadowToast.reset();
        clickItem(activity, 2);
        click(activity, R.id.save_local);
        // Here the dialog opens first because the failure comes only from the request; it closes
        // later, leaving no partial file.
        assertNotNull(ShadowDialog.getLatestDialog());
        AppHost.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || failed.exists());
    }
}
