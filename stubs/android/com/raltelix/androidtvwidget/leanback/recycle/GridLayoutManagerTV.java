// Stand-in for the TV widget library's GridLayoutManagerTV: not served by any registry; a plain
// support GridLayoutManager.
package com.raltelix.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class GridLayoutManagerTV extends GridLayoutManager {

    public GridLayoutManagerTV(Context context, int spanCount) {
        super(context, spanCount);
    }
}
