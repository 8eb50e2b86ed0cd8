/*
 * Lays LocalView out at 1000x2000 px and checks that its grid has twenty cells in rows of four,
 * with each row's top and an up-focus target of title_bar5 on the first row only.
 */
package com.raltelix.advert.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltelix.advert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalViewTest {

    @Test
    public void fourColumnGridOfTwentyWhoseFirstRowGoesUpToTheTitleBar() {
        LocalView local = new LocalView(RuntimeEnvironment.getApplication());
        RecyclerView grid = local.findViewById(R.id.recyclerView);
        // At 2000 px all five rows fit, so findViewHolderForAdapterPosition finds a holder for
        // every position up to 19.
        layOut(local, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            // Each row starts with '|' (i % 4 == 0), then each cell's top in px and a '^' if its
            // up-focus is title_bar5; for example, cell 5 gives "226 ".
            rows.append(i % 4 == 0 ? "|" : "").append(cell.getTop()).append(cell.getNextFocusUpId() == R.id.title_bar5 ? "^" : "").append(' ');
        }
        assertEquals("|52^ 52^ 52^ 52^ |226 226 226 226 |400 400 400 400 |574 574 574 574 |748 748 748 748 ", rows.toString());
    }

    private static void layOut(View view, int height) {
        // EXACTLY specs force this size whatever the view's own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }
}
