package com.raltelix.advert.ui;

import android.support.v4.app.FragmentActivity;

import com.raltelix.advert.MainApp;
import com.raltelix.advert.httputils.HttpResult;
import com.raltelix.advert.httputils.HttpResultFunc;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of every screen: requests run on the IO thread and answer on the main thread.
 */
public class BaseActivity extends FragmentActivity {

    // 在IO线程请求，在主线程回调结果
    public <T> void toSubscribe(Observable<HttpResult<T>> o, Subscriber<T> s) {
        toSubscribeString(o.map(new HttpResultFunc<T>()), s);
    }

    /**
     * The same without unwrapping an HttpResult, for answers that are not in that envelope.
     */
    public <T> void toSubscribeString(Observable<T> o, Subscriber<T> s) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * 获取视频的代理地址
     */
    public String getProxyUrl(String url) {
        return MainApp.getProxy(this).getProxyUrl(url);
    }
}
