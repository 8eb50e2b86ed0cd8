/*
 * Gives every item in a RecyclerView the same fixed left, top, right and bottom offsets, stored at
 * construction.
 */
package com.raltelix.advert.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OffsetItemDecoration extends RecyclerView.ItemDecoration {
    private Rect mOutRect = new Rect();

    public OffsetItemDecoration(int left, int top, int right, int bottom) {
        mOutRect.left = left;
        mOutRect.right = right;
        mOutRect.top = top;
        mOutRect.bottom = bottom;
    }

    /**
     * Returns the stored rect itself, so changing it alters the offsets used in later layout
     * passes.
     */
    public Rect getOutRect() {
        return mOutRect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mOutRect.left;
        outRect.top = mOutRect.top;
        outRect.right = mOutRect.right;
        outRect.bottom = mOutRect.bottom;
    }
}
