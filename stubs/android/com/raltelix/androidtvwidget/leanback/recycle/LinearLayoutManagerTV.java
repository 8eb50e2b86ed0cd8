// Stand-in for the TV widget library's LinearLayoutManagerTV: not served by any registry; a plain
// support LinearLayoutManager.
package com.raltelix.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerTV extends LinearLayoutManager {

    public LinearLayoutManagerTV(Context context) {
        super(context);
    }
}
