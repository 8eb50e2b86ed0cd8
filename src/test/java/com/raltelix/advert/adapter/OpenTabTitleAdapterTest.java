/*
 * Checks the left and right focus targets that OpenTabTitleAdapter sets on tab views built at
 * positions 0, 1 and 3 inside a plain LinearLayout.
 */
package com.raltelix.advert.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.raltelix.advert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenTabTitleAdapterTest {

    @Test
    public void focusMovesAlongTheTabsAndStopsAtTheEnds() {
        OpenTabTitleAdapter adapter = new OpenTabTitleAdapter();
        LinearLayout bar = new LinearLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, bar);
        View middle = adapter.getView(1, null, bar);
        View last = adapter.getView(3, null, bar);
        // Each tab points left to the previous tab and right to the next, while the end tabs point
        // to themselves, so focus stops at tab 1 going left and at tab 4 going right.
        assertEquals(R.id.title_bar1, first.getNextFocusLeftId());
        assertEquals(R.id.title_bar2, first.getNextFocusRightId());
        assertEquals(R.id.title_bar1, middle.getNextFocusLeftId());
        assertEquals(R.id.title_bar3, middle.getNextFocusRightId());
        assertEquals(R.id.title_bar3, last.getNextFocusLeftId());
        assertEquals(R.id.title_bar4, last.getNextFocusRightId());
    }
}
