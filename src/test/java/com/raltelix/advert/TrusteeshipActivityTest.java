/*
 * Checks the screens grid. Items load page by page from the server, and each tile shows its name,
 * its age and an icon chosen per item. A click opens the detail screen with the item's id, and the
 * adapter's age text switches from days to hours and minutes under a day.
 */
package com.raltelix.advert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelix.advert.ui.DetailTrusteeshipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrusteeshipActivityTest {

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsScreensPagesOnAndOpensTheClickedOne() {
        AppHost.start();
        TrusteeshipActivity activity = Robolectric.buildActivity(TrusteeshipActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Pages of 3 (ids 1-3, 4-6, 7-8), each asked for once the last item shows; create_at one
        // day apart from 1714521600.
        AppHost.idleUntil(() -> grid.findViewHolderForAdapterPosition(5) != null);
        String[] names = {"一楼大厅", "收银台", "二楼电梯口", "休息区", "橱窗", "会议室", "前台", "仓库入口"};
        for (int i = 0; i < 8; i++) {
            // Item 7 is on the third page, which is only asked for once the last item of the
            // second page shows, so the test scrolls there and waits for the count to reach 8.
            if (i == 6) {
                grid.scrollToPosition(7);
                AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 8
                        && grid.findViewHolderForAdapterPosition(7) != null);
            }
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], text(item, R.id.item_name));
            // Item i was created 86400*i s after 1714521600, so its age in whole days is the
            // elapsed seconds divided by 86400, truncated.
            assertEquals((System.currentTimeMillis() / 1000 - 1714521600 - 86400L * i) / 86400 + "天前发布",
                    text(item, R.id.item_time));
            // Items 1, 4 and 6 expect icon_screen_normal and the rest icon_screen_land.
            assertEquals("01001010".charAt(i) == '1' ? R.drawable.icon_screen_normal : R.drawable.icon_screen_land,
                    shadowOf(((ImageView) item.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
        }
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailTrusteeshipActivity.class.getName(), started.getComponent().getClassName());
        // Position 4 holds id 5, since ids run from 1 in list order.
        assertEquals(5, started.getIntExtra("id", 0));
    }

    @Test
    public void ageUnderADayIsHoursAndMinutes() {
        AppHost.start();
        RecyclerView grid = (RecyclerView) Robolectric.buildActivity(TrusteeshipActivity.class).setup().get()
                .findViewById(R.id.recyclerView);
        TrusteeshipActivity.Adapter adapter = (TrusteeshipActivity.Adapter) grid.getAdapter();
        long now = System.currentTimeMillis() / 1000;
        // 3725 s is 1 h 2 min 5 s, and the seconds are dropped. 86345 s is 23 h 59 min 5 s, the
        // largest tested age under a day, and 86400 s switches to days.
        assertEquals("1时2分前发布", adapter.formatTime(now - 3725));
        assertEquals("23时59分前发布", adapter.formatTime(now - 86345));
        assertEquals("1天前发布", adapter.formatTime(now - 86400));
    }
}
