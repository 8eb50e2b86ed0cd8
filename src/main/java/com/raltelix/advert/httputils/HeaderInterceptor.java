/*
 * OkHttp interceptor that sets a Connection: close header and a device id header on every request.
 * Before that, it gathers form fields from POST bodies and URL query parameters as name and value
 * pairs. It sorts them, joins them as name=value pairs with "&" and logs the URL with that string.
 * Multipart POSTs get the headers and skip the gathering and logging.
 */
package com.raltelix.advert.httputils;

import android.text.TextUtils;
import android.util.Log;

import com.raltelix.advert.mode.HttpQuery;
import com.raltelix.advert.util.CommonTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    List<HttpQuery> queryList = new ArrayList<>();
    // The method is upper-cased, so the check matches regardless of case.
    if (TextUtils.equals("POST",request.method().toUpperCase())){
      RequestBody body = request.body();
      if (body instanceof FormBody){
        FormBody formBody = (FormBody) body;
        for (int i = 0; i < formBody.size(); i++) {
          queryList.add(new HttpQuery(formBody.name(i),formBody.value(i)));
        }
      }else if (body instanceof MultipartBody){
        // Multipart bodies return early, so their fields never reach the sorted string or the log.
        request = request.newBuilder()
            .header("Connection","close")
            .header("devcice",CommonTool.getDeviceID())
            .build();
        return chain.proceed(request);
      }
    }
    HttpUrl httpUrl = request.url();
    int querySize = httpUrl.querySize();
    for (int i=0;i<querySize;i++){
      queryList.add(new HttpQuery(httpUrl.queryParameterName(i),httpUrl.queryParameterValue(i)));
    }
    // Pairs are ordered by HttpQuery's natural ordering, so form fields and query parameters mix
    // into one sequence.
    Collections.sort(queryList);
    int size = queryList.size();
    StringBuilder bodySign = new StringBuilder("");
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        bodySign.append("&");
      }
      HttpQuery httpQuery = queryList.get(i);
      bodySign.append(httpQuery.getName());
      bodySign.append("=");
      bodySign.append(httpQuery.getValue());
    }
    String sign = bodySign.toString();
    // Uses "&" when the URL already has a query, otherwise "?".
    if (httpUrl.toString().contains("?")){
      Log.e("test","url="+httpUrl.toString()+"&"+sign);
    }else {
      Log.e("test","url="+httpUrl.toString()+"?"+sign);
    }
    // header() replaces any existing value of these names rather than adding a second one.
    request = request.newBuilder()
        .header("Connection","close")
        .header("devcice", CommonTool.getDeviceID())
        .build();
    return chain.proceed(request);
  }
}
