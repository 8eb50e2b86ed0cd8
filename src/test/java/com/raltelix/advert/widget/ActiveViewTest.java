/*
 * Checks that ActiveView's grid sets a cell's up-focus target to the title bar when the cell is
 * bound to position 0, and clears it to NO_ID when the same cell is bound again to position 4.
 */
package com.raltelix.advert.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltelix.advert.R;
import com.raltelix.advert.mode.ActiveBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveViewTest {

    @Test
    public void aFirstRowCellRecycledForALowerRowNoLongerGoesUpToTheTitleBar() {
        ActiveView active = new ActiveView(RuntimeEnvironment.getApplication());
        List<ActiveBean.DataBean> items = new ArrayList<>();
        // Eight empty items, so that positions 0 and 4 both exist in the adapter.
        for (int i = 0; i < 8; i++) {
            items.add(new ActiveBean.DataBean());
        }
        active.setData(items);
        RecyclerView grid = active.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // One holder is bound twice, as RecyclerView does when it recycles a cell, so the second
        // assert shows whether binding resets what the first bind set.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, adapter.getItemViewType(0));
        adapter.bindViewHolder(cell, 0);
        assertEquals(R.id.title_bar4, cell.itemView.getNextFocusUpId());
        adapter.bindViewHolder(cell, 4);
        assertEquals(View.NO_ID, cell.itemView.getNextFocusUpId());
    }
}
