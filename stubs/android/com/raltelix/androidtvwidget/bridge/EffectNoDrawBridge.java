// Stand-in for the TV widget library's no-draw focus bridge: not served by any registry; the
// scaling of OpenEffectBridge with a settable duration.
package com.raltelix.androidtvwidget.bridge;

public class EffectNoDrawBridge extends OpenEffectBridge {

    public void setTranDurAnimTime(int time) {
        duration = time;
    }
}
