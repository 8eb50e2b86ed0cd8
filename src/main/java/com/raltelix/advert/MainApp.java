/*
 * Holds app-wide state: onCreate initialises the common tool with the application context and
 * stores this instance for static access, and getProxy lazily builds one video cache proxy per
 * application object.
 */
package com.raltelix.advert;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.raltelix.advert.util.CommonTool;

public class MainApp extends Application {

    private static Application application;

    private HttpProxyCacheServer proxy;



    @Override
    public void onCreate() {
        super.onCreate();

        CommonTool.init(getApplicationContext());
        application = this;
    }

    /**
     * 获取代理
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MainApp app = (MainApp) context.getApplicationContext();
        // The proxy is built on the first request and reused afterwards; the cast above throws if
        // the application context is not a MainApp.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    /**
     * 创建新的代理
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public static Application getApplication() {
        return application;
    }
}
