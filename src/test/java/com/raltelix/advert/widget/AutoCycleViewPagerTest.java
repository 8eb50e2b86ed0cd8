/*
 * Checks CyclePagerAdapter's page count: 0 before any list or for an empty list, 1 for one item,
 * and Integer.MAX_VALUE from two items on.
 */
package com.raltelix.advert.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AutoCycleViewPagerTest {

    @Test
    public void pageCountIsTheSizeBelowTwoElseUnbounded() {
        // Both constructor arguments are null and getItem returns null, because only getCount is
        // under test here.
        AutoCycleViewPager.CyclePagerAdapter<String> adapter = new AutoCycleViewPager.CyclePagerAdapter<String>(null, null) {
            @Override
            public Fragment getItem(int position) {
                return null;
            }
        };
        assertEquals(0, adapter.getCount());
        adapter.setList(Collections.<String>emptyList());
        assertEquals(0, adapter.getCount());
        adapter.setList(Collections.singletonList("a"));
        assertEquals(1, adapter.getCount());
        adapter.setList(Arrays.asList("a", "b"));
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
    }
}
