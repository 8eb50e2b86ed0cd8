package com.raltelix.advert.adapter;

import com.raltelix.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.raltelix.androidtvwidget.leanback.mode.OpenPresenter;

/**
 * GeneralAdapter for a presenter such as CloudPresenter.
 */
public class MyAdapter extends GeneralAdapter {

    public MyAdapter(OpenPresenter presenter) {
        super(presenter);
    }
}
