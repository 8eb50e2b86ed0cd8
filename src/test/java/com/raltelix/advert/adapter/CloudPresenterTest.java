/*
 * Checks CloudPresenter inside a GeneralAdapter: how each attachment type is labelled, which play
 * icon an item shows, and that the item count starts at zero and grows as pages are appended. The
 * first test measures and lays out the grid by hand, so all four holders are bound without the
 * view being attached to a window.
 */
package com.raltelix.advert.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.mode.Attach;
import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.raltelix.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.raltelix.androidtvwidget.leanback.recycle.RecyclerViewTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudPresenterTest {

    @Test
    public void tagsEachItemByTypeWithABigPlayIconOnTheFirstTwo() {
        AppHost.start();
        Context context = RuntimeEnvironment.getApplication();
        List<Attach> list = new ArrayList<>();
        // The types run image, video, video, audio; path and thumb are the same for every item, so
        // only the type differs.
        for (String type : "image video video audio".split(" ")) {
            Attach attach = new Attach();
            attach.setType(type);
            attach.setPath("/static/images/attach/1.png");
            attach.setThumb("/static/images/thumb/demo.png");
            list.add(attach);
        }
        CloudPresenter presenter = new CloudPresenter(context);
        RecyclerViewTV recycler = new RecyclerViewTV(context);
        recycler.setLayoutManager(new GridLayoutManagerTV(context, 4));
        recycler.setAdapter(new GeneralAdapter(presenter));
        presenter.setList(list);
        // An exact 1000 by 1000 measure and layout gives the four-column grid room for all four
        // positions, so findViewHolderForAdapterPosition returns a holder for each.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        recycler.measure(size, size);
        recycler.layout(0, 0, 1000, 1000);

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            View item = recycler.findViewHolderForAdapterPosition(i).itemView;
            ImageView play = item.findViewById(R.id.play_image);
            shown.append(((TextView) item.findViewById(R.id.text_view)).getText())
                    .append(play.getVisibility() == View.VISIBLE ? " play " : " - ")
                    .append(shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.icon_play_big ? "big;" : "small;");
        }
        // Read item by item: the play icon is visible only on the two video items, the big
        // drawable is on positions 0 and 1 whatever their type, and audio gets the label 未知.
        assertEquals("图片 - big;视频 play big;视频 play small;未知 - small;", shown.toString());
    }

    @Test
    public void countsNothingBeforeAListThenAppendsEachPage() {
        CloudPresenter presenter = new CloudPresenter(RuntimeEnvironment.getApplication());
        GeneralAdapter adapter = new GeneralAdapter(presenter);
        // With no list set yet, the count is 0.
        assertEquals(0, adapter.getItemCount());
        presenter.addList(new ArrayList<>(Arrays.asList(new Attach(), new Attach())));
        presenter.addList(Arrays.asList(new Attach()));
        assertEquals(3, adapter.getItemCount());
    }
}
