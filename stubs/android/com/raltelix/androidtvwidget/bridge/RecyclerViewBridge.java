// Stand-in for the TV widget library's RecyclerView focus bridge: not served by any registry;
// behaves as EffectNoDrawBridge.
package com.raltelix.androidtvwidget.bridge;

public class RecyclerViewBridge extends EffectNoDrawBridge {
}
