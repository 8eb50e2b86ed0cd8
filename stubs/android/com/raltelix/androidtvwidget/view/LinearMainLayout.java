// Stand-in for the TV widget library's LinearMainLayout: not served by any registry; a plain
// LinearLayout for layouts.
package com.raltelix.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearMainLayout extends LinearLayout {

    public LinearMainLayout(Context context) {
        super(context);
    }

    public LinearMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
