// Stand-in for the TV widget library's Utils: not served by any registry; only getSDKVersion().
package com.raltelix.androidtvwidget.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
