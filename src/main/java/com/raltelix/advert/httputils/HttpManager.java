/*
 * Builds one Retrofit service when the class is first used. Its OkHttp client runs
 * HeaderInterceptor, has 20-second connect and read timeouts and retries on connection failure.
 * Calls return RxJava Observables and parse bodies with FastJson. getService hands out that shared
 * instance, and the static helpers turn relative paths into absolute URLs on the same server.
 */
package com.raltelix.advert.httputils;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class HttpManager {

  private static final String SERVER_URL = "http://www.advert-server.example";

  private HttpService mService;

  private static final HttpManager MANAGER = new HttpManager();

  public static final HttpService getService() {
    return MANAGER.mService;
  }

  /**
   * Delegates every check to the platform's default verifier.
   */
  public HostnameVerifier doNotVerify = new HostnameVerifier() {
    @Override public boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  };

  private HttpManager() {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.addInterceptor(new HeaderInterceptor());
    clientBuilder.connectTimeout(20, TimeUnit.SECONDS);
    clientBuilder.retryOnConnectionFailure(true);
    clientBuilder.readTimeout(20, TimeUnit.SECONDS);
    OkHttpClient okHttpClient = clientBuilder.build();

    Retrofit mRetrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(SERVER_URL)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(FastJsonConverterFactory.create())
        .build();
    mService = mRetrofit.create(HttpService.class);
  }

  public static final String getImagePath(String url) {
    return TextUtils.isEmpty(url) || !url.startsWith("http") ? SERVER_URL + url : url;
  }

  public static String getApplicationIcon(String url) {
    // A name "abc" becomes SERVER_URL + "/static/images/application/icon/abc.png".
    return SERVER_URL + "/static/images/application/icon/" + url + ".png";
  }
}
