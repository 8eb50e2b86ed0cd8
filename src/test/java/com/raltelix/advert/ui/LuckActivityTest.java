package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.util.cache.BitmapUtil;
import com.raltelix.advert.util.cache.ImageLoader;
import com.raltelix.advert.widget.LuckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckActivityTest {
    private final List<Bitmap> drawn = new ArrayList<>();
    private final List<String> cells = new ArrayList<>();
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            drawn.add(bitmap);
            cells.add(dst.toShortString());
        }
    };

    // ImageLoader keeps its first callback for the JVM, so this one test shows a LuckView and also
    // checks the cell layout and the cache read.
    @Test
    public void drawsTheEightDownloadedImagesAroundTheCentreAndReadsThemBackFromTheCache() throws Exception {
        AppHost.start();
        // A cache left at its full size from an earlier run is cleared when the loader starts.
        File old = new File(BitmapUtil.getDiskCacheDir(RuntimeEnvironment.getApplication(), "cacheBitmap"), "old");
        old.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
            file.setLength(ImageLoader.DISK_CACHE_SIZE);
        }
        LuckActivity activity = Robolectric.buildActivity(LuckActivity.class).setup().get();
        assertFalse(old.exists());
        LuckView luck = activity.findViewById(R.id.luckView);
        AppHost.idleUntil(() -> draw(luck) == 8);
        List<Bitmap> first = new ArrayList<>(drawn);

        // Cells for a measured 700x620 (padding 40): side 540, gap 10, cell (540 - 20) / 3 = 173,
        // from (40, 40).
        luck.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(620, View.MeasureSpec.EXACTLY));
        List<String> urls = new ArrayList<>();
        for (String s : "99_1976 91_6518 91_8239 90_9329 90_1042 75_3977 65_8550 64_3954".split(" ")) {
            urls.add("http://img.my.csdn.net/uploads/201407/26/14063832" + s + ".jpg");
        }
        luck.setImageUrls(urls);
        AppHost.idleUntil(() -> draw(luck) == 8 && drawn.stream().noneMatch(first::contains));
        assertEquals("[[40,40][213,213], [223,40][396,213], [406,40][579,213], [40,223][213,396], [406,223][579,396], "
                + "[40,406][213,579], [223,406][396,579], [406,406][579,579]]", cells.toString());
        // The second round read the cache: each image was written only once.
        String journal = new String(Files.readAllBytes(
                new File(BitmapUtil.getDiskCacheDir(activity, "cacheBitmap"), "journal").toPath()));
        assertEquals(8, journal.split("\nDIRTY ").length - 1);
        assertEquals(8, journal.split("\nCLEAN ").length - 1);

        // After the cache is cleared, the images are downloaded and shown again.
        List<Bitmap> second = new ArrayList<>(drawn);
        ImageLoader.instance(activity, luck).clearCache();
        luck.setImageUrls(urls);
        AppHost.idleUntil(() -> draw(luck) == 8 && drawn.stream().noneMatch(second::contains));
    }

    private int draw(LuckView luck) {
        drawn.clear();
        cells.clear();
        luck.draw(canvas);
        return drawn.size();
    }
}
