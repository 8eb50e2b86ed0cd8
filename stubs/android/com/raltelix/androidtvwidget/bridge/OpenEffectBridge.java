// Stand-in for the TV widget library's default focus effect bridge: not served by any registry;
// it scales the focused view to the given factor and the unfocused one back to 1.
package com.raltelix.androidtvwidget.bridge;

import android.view.View;

public class OpenEffectBridge {

    /** Animation duration in ms. */
    int duration = 300;

    public void setFocusView(View view, float scale) {
        if (view != null) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
        }
    }

    public void setUnFocusView(View view) {
        setFocusView(view, 1f);
    }
}
