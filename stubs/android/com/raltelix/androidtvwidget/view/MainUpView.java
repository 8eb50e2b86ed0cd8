// Stand-in for the TV widget library's focus highlight view: not served by any registry; it hands
// focus changes to its effect bridge and draws nothing itself.
package com.raltelix.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltelix.androidtvwidget.bridge.OpenEffectBridge;

public class MainUpView extends View {

    private OpenEffectBridge bridge = new OpenEffectBridge();

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectBridge(OpenEffectBridge bridge) {
        this.bridge = bridge;
    }

    public OpenEffectBridge getEffectBridge() {
        return bridge;
    }

    /** Scales newFocus to scale and oldFocus (either may be null) back to 1. */
    public void setFocusView(View newFocus, View oldFocus, float scale) {
        if (oldFocus != newFocus) {
            bridge.setUnFocusView(oldFocus);
        }
        bridge.setFocusView(newFocus, scale);
    }
}
