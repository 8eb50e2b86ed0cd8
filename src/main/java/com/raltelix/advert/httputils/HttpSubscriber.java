/*
 * Base Rx subscriber for HTTP calls: completion does nothing, and errors are turned into a user
 * message shown as a toast. Subclasses supply onNext.
 */
package com.raltelix.advert.httputils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.raltelix.advert.util.ToastTool;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

public abstract class HttpSubscriber<T> extends Subscriber<T> {

  private Context mContext;

  public HttpSubscriber(Context context) {
    mContext = context;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    String errorText;
    Log.e("test", "httpError-->" + e.toString());
    // Checked in order: an HttpError message is shown verbatim, then any socket error gets the
    // timeout text, an unknown host gets the no-connection text and a FastJson parse failure gets
    // the parse-error text. Anything else shows its toString.
    if (e instanceof HttpError) {
      errorText = e.getMessage();
    } else if (e instanceof SocketTimeoutException || e instanceof SocketException) {
      errorText = "网络连接超时,请检查你的网络";
    } else if (e instanceof UnknownHostException) {
      errorText = "网络无连接,请连接网络";
    } else if (e instanceof JSONException) {
      errorText = "数据解析出错-1";
    } else {
      errorText = e.toString();
    }

    // Uses the context given at construction.
    ToastTool.toast(getContext(), errorText);
  }

  public Context getContext() {
    return mContext;
  }
}
