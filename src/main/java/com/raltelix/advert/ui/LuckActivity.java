/*
 * Opens a screen whose LuckView is filled with a fixed list of eight remote image addresses.
 */
package com.raltelix.advert.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltelix.advert.R;
import com.raltelix.advert.widget.LuckView;

import java.util.ArrayList;
import java.util.List;

public class LuckActivity extends BaseActivity {

    private LuckView luckView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck);
        luckView = findViewById(R.id.luckView);
        // The addresses are hard-coded and handed to setImageUrls in this order; this activity
        // does nothing else with the view.
        List<String> list = new ArrayList<>();
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383291_6518.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383291_8239.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383290_9329.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383290_1042.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383275_3977.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383265_8550.jpg");
        list.add("http://img.my.csdn.net/uploads/201407/26/1406383264_3954.jpg");
        luckView.setImageUrls(list);
    }
}
