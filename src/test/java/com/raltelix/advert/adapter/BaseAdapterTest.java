/*
 * Checks the page counter that BaseAdapter keeps beside its list. setList starts it at page 1,
 * each non-empty addList moves it on by one, an empty addList leaves it, and resetPage sets it
 * back to 1 and returns that value.
 */
package com.raltelix.advert.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    @Test
    public void thePageFollowsTheListsAddedAndResets() {
        // The holder methods do nothing because only the list and page bookkeeping is exercised;
        // no views are created.
        BaseAdapter<String> adapter = new BaseAdapter<String>() {
            @Override
            protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.setList(new ArrayList<>());
        assertEquals(1, adapter.getPage());
        // On an empty adapter addList is setList: page 1 is in, page 2 is next.
        adapter.addList(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(2, adapter.getPage());
        adapter.addList(Arrays.asList("c"));
        // The second addList appends to the first list rather than replacing it.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, adapter.getPage());
        // An empty page adds no items and does not advance the counter, so getPage still returns
        // 3.
        adapter.addList(new ArrayList<>());
        assertEquals(3, adapter.getPage());
        assertEquals(1, adapter.resetPage());
        assertEquals(1, adapter.getPage());
    }
}
