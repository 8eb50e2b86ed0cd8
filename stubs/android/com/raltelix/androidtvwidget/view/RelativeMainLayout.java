// Stand-in for the TV widget library's RelativeMainLayout: not served by any registry; a plain
// RelativeLayout for layouts.
package com.raltelix.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeMainLayout extends RelativeLayout {

    public RelativeMainLayout(Context context) {
        super(context);
    }

    public RelativeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
