/*
 * Checks the two error paths of the HTTP layer. HttpResultFunc hands on the data of a code-200
 * result and turns any other code into an HttpError. HttpSubscriber.onError shows a toast whose
 * text depends on the kind of throwable.
 */
package com.raltelix.advert.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

@RunWith(RobolectricTestRunner.class)
public class HttpErrorPathsTest {

    private static HttpResult<String> result(int code, String msg, String data) {
        HttpResult<String> result = new HttpResult<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    @Test
    public void resultFuncUnwrapsOnlyCode200() {
        assertEquals("pong", new HttpResultFunc<String>().call(result(200, "ok", "pong")));
        try {
            // A non-200 code throws even though data is set, and the HttpError carries the
            // result's code and msg.
            new HttpResultFunc<String>().call(result(401, "设备未绑定", "pong"));
            fail();
        } catch (HttpError e) {
            assertEquals(401, e.getCode());
            assertEquals("设备未绑定", e.getMessage());
        }
    }

    /**
     * Runs onError on a subscriber with an empty onNext and returns the latest toast text, so each
     * call reads its own answer.
     */
    private static String toastFor(Throwable e) {
        new HttpSubscriber<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onNext(String s) {
            }
        }.onError(e);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void subscriberToastsATextByCause() {
        assertEquals("设备未绑定", toastFor(new HttpError(401, "设备未绑定")));
        // Both socket exceptions share the timeout text. An unknown host gets the no-connection
        // text, a JSON error gets the parse text with -1, and anything else shows the throwable's
        // toString.
        assertEquals("网络连接超时,请检查你的网络", toastFor(new SocketTimeoutException()));
        assertEquals("网络连接超时,请检查你的网络", toastFor(new SocketException()));
        assertEquals("网络无连接,请连接网络", toastFor(new UnknownHostException()));
        assertEquals("数据解析出错-1", toastFor(new JSONException("bad")));
        assertEquals("java.lang.IllegalStateException: x", toastFor(new IllegalStateException("x")));
    }
}
