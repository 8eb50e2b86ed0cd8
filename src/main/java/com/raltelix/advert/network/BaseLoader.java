/*
 * A Loader of plain Object results that only passes the context to the platform Loader
 * constructor.
 */
package com.raltelix.advert.network;

import android.content.Context;
import android.content.Loader;

public class BaseLoader extends Loader<Object> {
    /**
     * Instantiates a new loader.
     */
    public BaseLoader(Context c) {
        super(c);
    }
}
