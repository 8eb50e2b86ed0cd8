// Stand-in for the TV widget library's tab title adapter: not served by any registry; only the
// members that the app's tab adapter overrides.
package com.raltelix.androidtvwidget.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabTitleAdapter {

    public abstract int getCount();

    public abstract Integer getTitleWidgetID(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
