/*
 * Retrofit declarations of the server endpoints, each returning an rx Observable. Calls with fixed
 * paths go to the base server and wrap their payload in HttpResult. @Url calls take a full address
 * and return plain response types. Form-encoded POST fields are sent in the body, where
 * HeaderInterceptor reads them for its log.
 */
package com.raltelix.advert.httputils;

import com.raltelix.advert.mode.ActiveBean;
import com.raltelix.advert.mode.ApplicationBean;
import com.raltelix.advert.mode.BindBean;
import com.raltelix.advert.mode.CloudBean;
import com.raltelix.advert.mode.Location;
import com.raltelix.advert.mode.LocationBean;
import com.raltelix.advert.mode.Trusteeship;
import com.raltelix.advert.mode.TrusteeshipDetail;
import com.raltelix.advert.mode.Version;
import com.raltelix.advert.mode.Weather;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {
    //测试
    @GET("/api/device/ping")
    Observable<HttpResult<String>> ping();

    //检测设备是否绑定
    @GET("/api/device/check")
    Observable<HttpResult<String>> checkBind();

    //获取绑定信息
    @FormUrlEncoded
    @POST("/api/qrcode/device")
    Observable<HttpResult<BindBean>> getBindInfo(@Field("sn") String sn);

    //获取叫号二维码
    @GET("/api/application/call?identification=waitline&ctrl=number&act=qrcode")
    Observable<HttpResult<BindBean>> getCallQrcode();

    //获取当前叫号
    @GET("/api/application/call?identification=waitline&ctrl=number&act=current")
    Observable<HttpResult<List<String>>> getCall();

    //获取活动信息
    @GET("/api/activity/lists")
    Observable<HttpResult<ActiveBean>> getActiveData();

    //获取云素材信息
    @FormUrlEncoded
    @POST("/api/attach/lists")
    Observable<HttpResult<CloudBean>> getCloudData(@Field("page") int page);

    //获取应用信息
    @GET("/api/application/lists")
    Observable<HttpResult<List<ApplicationBean>>> getApplication();

    //获取版本信息
    @FormUrlEncoded
    @POST("/api/update")
    Observable<HttpResult<Version>> update(@Field("version") int versionCode);

    //下载
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String url);

    //获取地址信息
    @GET
    Observable<LocationBean> getLocationBean(@Url String url);

    //获取位置信息
    @GET
    Observable<Location> getLocation(@Url String url);

    //获取天气信息
    @GET
    Observable<Weather> getWeather(@Url String url);

    /**
     * Retrofit appends the page to the fixed query, giving for example "…&act=screen&page=2".
     */
    @GET("/api/application/call?identification=deposit&ctrl=app&act=screen")
    Observable<HttpResult<Trusteeship>> getTrusteeship(@Query("page") int page);

    /**
     * The id is appended the same way, for example "…&act=detail&id=7".
     */
    @GET("/api/application/call?identification=deposit&ctrl=app&act=detail")
    Observable<HttpResult<TrusteeshipDetail>> getTrusteeshipDetail(@Query("id") int id);

}
