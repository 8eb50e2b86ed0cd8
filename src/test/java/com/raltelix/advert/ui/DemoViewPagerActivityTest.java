/*
 * Walks through the main screen once. Its four pages fill from the server, a tile opens the detail
 * screen, and the tabs and pager keep each other in step. An application entry opens the weather
 * screen, the cloud list loads two pages, and an update check starts UpdateService. Waits go
 * through AppHost.idleUntil because the answers come back from IO threads to the main looper.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.UpdateService;
import com.raltelix.advert.mode.Attach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class DemoViewPagerActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void fillsThePagesOpensTilesAndPagesTheCloudList() {
        AppHost.start();
        // BindActivity opens it with a plain Intent, no extras.
        DemoViewPagerActivity main = Robolectric.buildActivity(DemoViewPagerActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        RecyclerView cloud = main.findViewById(R.id.recyclerView);
        // Waits for text on three different pages, so the first-page, cloud and application
        // answers have all arrived before anything is checked.
        AppHost.idleUntil(() -> text(root, R.id.text_title).length() > 0 && text(root, R.id.text_view).length() > 0
                && text(root, R.id.application_text_view).length() > 0);
        String[] tabs = {"推荐", "云素材", "应用", "活动"};
        int[] ids = {R.id.title_bar1, R.id.title_bar2, R.id.title_bar3, R.id.title_bar4};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], text(root, ids[i]));
        }
        assertEquals("春季新品发布", text(root, R.id.text_title));
        // The expected date comes from 1714521600 in the JVM's default zone, the zone the screen's
        // text must use for this to match.
        assertEquals(Instant.ofEpochSecond(1714521600).atZone(ZoneId.systemDefault()).toLocalDate() + "上传", text(root, R.id.text_time));
        assertEquals("图片", text(root, R.id.text_view));
        assertEquals("叫号系统", text(root, R.id.application_text_view));

        main.findViewById(R.id.page1_item2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("/static/images/attach/1.png", ((Attach) detail.getParcelableArrayListExtra("data").get(0)).getPath());
        // The detail screen gets the attachment list and the tapped index; page1_item2 is the
        // first attachment, at position 0.
        assertEquals(0, detail.getIntExtra("position", -1));

        // Only the shown page's tab stays marked, in whatever order the tabs are visited.
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Tab 3 is reached by a click and tabs 1 and 2 by focus, so both ways of choosing a tab
        // must move the pager and clear the old tab's mark.
        for (int shown : new int[] {3, 1, 2}) {
            if (shown == 3) {
                main.findViewById(ids[shown]).performClick();
            } else {
                main.findViewById(ids[shown]).requestFocus();
            }
            assertEquals(shown, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                TextView tab = main.findViewById(ids[i]);
                assertEquals(i == shown, tab.isActivated());
                // getCompoundDrawables returns left, top, right, bottom, so index 3 is the
                // drawable below the tab title.
                assertEquals(i == shown, tab.getCompoundDrawables()[3] != null);
            }
        }
        ViewGroup apps = main.findViewById(R.id.main_lay);
        assertEquals(3, apps.getChildCount());
        // The second of the three application entries opens the weather screen.
        apps.getChildAt(1).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Page 1 (8) is laid out, its last item asks for page 2 (4 more), then page 3 is empty.
        AppHost.idleUntil(() -> cloud.getAdapter().getItemCount() == 12);

        // The update check answers on an IO thread, so the started service only shows up after
        // more main-looper idling.
        AppHost.idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        Intent update = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("advert-1.0.3", update.getStringExtra("name"));
        assertEquals("http://www.advert-server.example/static/apk/advert-1.0.3.apk", update.getStringExtra("url"));
    }
}
