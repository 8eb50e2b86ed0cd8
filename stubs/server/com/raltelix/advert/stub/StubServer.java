/*
 * Stand-in for the advert server (www.advert-server.example) and the outside web services that the
 * app names (whois.pconline.com.cn, www.tianqiapi.com, img.my.csdn.net): one in-process server.
 * Every host reaches it through the JVM's proxy settings; https goes through CONNECT and TLS with a
 * certificate for the named hosts that the JVM trusts. Answers come from the request, from
 * data.json and from the files under files/<host>/ next to this class.
 */
package com.raltelix.advert.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import okio.Okio;

public final class StubServer extends Dispatcher {
    private static final String SERVER = "http://www.advert-server.example";
    /** Every host that the app names; the certificate covers all of them. */
    private static final String[] HOSTS = {"www.advert-server.example", "www.tianqiapi.com",
            "whois.pconline.com.cn", "img.my.csdn.net", "api.map.baidu.com", "video.example"};
    private static final String BASE_PROPERTY = "advert.stub.base";
    /** MockWebServer's own log repeats every request; this server prints its own line instead. */
    private static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private final JSONObject data;
    private final Set<String> bound = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final Deque<String> waiting = new ArrayDeque<>();
    private final LinkedList<String> called = new LinkedList<>();
    private int lastNumber;
    /** Schedule offsets in data.json count from here, so an unchanged schedule keeps its times. */
    private final long started = System.currentTimeMillis() / 1000;

    private StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(Okio.buffer(Okio.source(in)).readUtf8(), Feature.OrderedField);
        }
    }

    /**
     * Starts the server once per JVM (a System property remembers it across Robolectric's class
     * loaders), points the JVM's proxy and trust settings at it, and returns its http address.
     */
    public static synchronized String start() {
        String base = System.getProperty(BASE_PROPERTY);
        if (base != null) {
            return base;
        }
        try {
            MOCK_LOG.setLevel(Level.WARNING);
            final StubServer stub = new StubServer();
            HeldCertificate.Builder certificate = new HeldCertificate.Builder().commonName(HOSTS[0]);
            for (String host : HOSTS) {
                certificate.addSubjectAlternativeName(host);
            }
            HeldCertificate held = certificate.build();
            MockWebServer http = new MockWebServer();
            MockWebServer https = new MockWebServer();
            http.setDispatcher(stub);
            https.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) {
                    return stub.dispatch(request);
                }

                @Override public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            });
            // HTTP/1.1 in the tunnel: over h2 the client's socket was at times closed while an
            // answer's body was still being read ("Socket is closed" under Robolectric's Conscrypt).
            https.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            https.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), true);
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            http.start(loopback, 0);
            https.start(loopback, 0);

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("advert-stub", held.certificate());
            File file = File.createTempFile("advert-stub-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
            System.setProperty("http.nonProxyHosts", "");
            base = "http://127.0.0.1:" + http.getPort();
            System.setProperty(BASE_PROPERTY, base);
            System.out.println("[stub] advert server and outside services on " + base + " (https proxy port " + https.getPort() + ")");
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    @Override public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse(); // the tunnel is open; TLS follows
        }
        // A proxied http request names its target in absolute form; inside the https tunnel the
        // target is a path and the host is the Host header.
        String line = request.getRequestLine();
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        HttpUrl url = target.startsWith("/") ? HttpUrl.parse("https://" + request.getHeader("Host") + target) : HttpUrl.parse(target);
        MockResponse response;
        try {
            response = url == null ? error(400, "bad request target") : route(request, url);
        } catch (RuntimeException e) {
            response = error(400, "bad request: " + e);
        }
        int count = counts.computeIfAbsent(url == null ? target : url.host() + url.encodedPath(), k -> new AtomicInteger()).incrementAndGet();
        System.out.println("[stub] " + request.getMethod() + " " + url + " -> " + response.getStatus() + " (request " + count + " to this path)");
        return response;
    }

    private MockResponse route(RecordedRequest request, HttpUrl url) {
        String path = url.encodedPath();
        String host = url.host();
        if (host.equals("whois.pconline.com.cn") && path.equals("/ipJson.jsp")) {
            // The caller is the connection's client; MockWebServer names its thread after it.
            String name = Thread.currentThread().getName();
            String address = name.substring(name.indexOf('/') + 1, name.lastIndexOf(':'));
            JSONObject place = data.getJSONObject("ip").getJSONObject(address);
            return json(200, place != null ? place : new JSONObject().fluentPut("pro", "").fluentPut("city", ""));
        }
        if (host.equals("www.tianqiapi.com") && path.equals("/api")) {
            JSONArray days = data.getJSONObject("weather").getJSONArray(url.queryParameter("city"));
            JSONArray out = new JSONArray();
            Calendar day = Calendar.getInstance();
            for (int i = 0; days != null && i < days.size(); i++, day.add(Calendar.DATE, 1)) {
                out.add(new JSONObject(true).fluentPut("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]).fluentPutAll(days.getJSONObject(i)));
            }
            return json(days == null ? 404 : 200, new JSONObject().fluentPut("data", out));
        }
        if (!host.equals("www.advert-server.example")) {
            return file(host, path);
        }
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        switch (request.getMethod() + " " + path) {
            case "GET /api/device/ping":
                return ok("pong");
            case "POST /api/qrcode/device": {
                String sn = form.queryParameter("sn");
                return sn == null || sn.isEmpty() ? error(200, 400, "缺少设备号 sn")
                        : ok(new JSONObject().fluentPut("url", HttpUrl.get(SERVER + "/bind").newBuilder().addQueryParameter("sn", sn).build().toString()));
            }
            case "GET /bind": {
                String sn = url.queryParameter("sn");
                if (sn == null || sn.isEmpty()) {
                    return error(200, 400, "缺少设备号 sn");
                }
                bound.add(sn);
                return envelope(200, "绑定成功", sn);
            }
            case "GET /api/device/check":
                return bound.contains(String.valueOf(request.getHeader("devcice"))) ? envelope(200, "设备已绑定", "bound") : error(200, 401, "设备未绑定");
            case "GET /api/activity/lists": {
                JSONArray list = new JSONArray();
                for (Object activity : data.getJSONArray("activities")) {
                    list.add(resolve((JSONObject) activity));
                }
                return ok(new JSONObject().fluentPut("data", list));
            }
            case "POST /api/attach/lists":
                return ok(new JSONObject().fluentPut("data", page(data.getJSONArray("attachs"), Integer.parseInt(form.queryParameter("page")), data.getIntValue("cloud_page_size"))));
            case "GET /api/application/lists":
                return ok(data.getJSONArray("applications"));
            case "POST /api/update": {
                JSONObject version = data.getJSONObject("version");
                return ok(version.getIntValue("code") > Integer.parseInt(form.queryParameter("version"))
                        ? new JSONObject(true).fluentPut("name", version.getString("name")).fluentPut("url", version.getString("url")) : null);
            }
            case "GET /api/application/call":
                return call(url);
            case "GET /waitline/take":
                synchronized (this) {
                    String number = String.format(data.getString("waitline_format"), ++lastNumber);
                    waiting.add(number);
                    return envelope(200, "取号成功，前面还有 " + (waiting.size() - 1) + " 位", number);
                }
            case "GET /waitline/call":
                synchronized (this) {
                    String number = waiting.poll();
                    if (number == null) {
                        return error(200, 404, "没有等待的号码");
                    }
                    called.addFirst(number);
                    return envelope(200, "请 " + number + " 号", number);
                }
            default:
                return file(host, path);
        }
    }

    private MockResponse call(HttpUrl url) {
        switch (url.queryParameter("identification") + "/" + url.queryParameter("ctrl") + "/" + url.queryParameter("act")) {
            case "waitline/number/qrcode":
                return ok(new JSONObject().fluentPut("url", SERVER + "/waitline/take"));
            case "waitline/number/current":
                synchronized (this) {
                    return ok(new JSONArray(new LinkedList<Object>(called)));
                }
            case "deposit/app/screen": {
                JSONArray screens = new JSONArray();
                for (Object screen : data.getJSONArray("screens")) {
                    JSONObject item = new JSONObject(true).fluentPutAll((JSONObject) screen);
                    item.remove("schedule");
                    screens.add(item);
                }
                return ok(new JSONObject().fluentPut("data", page(screens, Integer.parseInt(url.queryParameter("page")), data.getIntValue("screen_page_size"))));
            }
            case "deposit/app/detail": {
                int id = Integer.parseInt(url.queryParameter("id"));
                for (Object screen : data.getJSONArray("screens")) {
                    if (((JSONObject) screen).getIntValue("id") == id) {
                        JSONArray attachs = new JSONArray();
                        for (Object entry : ((JSONObject) screen).getJSONArray("schedule")) {
                            JSONObject e = (JSONObject) entry;
                            boolean isDefault = e.getIntValue("default") == 1;
                            attachs.add(attach(e.getIntValue("attach")).fluentPut("start_at", isDefault ? 0 : started + e.getLongValue("from"))
                                    .fluentPut("end_at", isDefault ? 0 : started + e.getLongValue("to")).fluentPut("is_default", isDefault ? 1 : 0));
                        }
                        return ok(new JSONObject().fluentPut("attachs", attachs));
                    }
                }
                return error(200, 404, "屏幕不存在: " + id);
            }
            default:
                return error(200, 404, "未知的应用调用");
        }
    }

    /** A copy of a campaign with its attach indexes ("attach", "attach_list") replaced by the attachs. */
    private JSONObject resolve(JSONObject activity) {
        JSONObject out = (JSONObject) JSON.parse(activity.toJSONString(), Feature.OrderedField);
        JSONObject extra2 = out.getJSONObject("extra2");
        if (extra2 != null) {
            JSONArray list = new JSONArray();
            for (Object index : extra2.getJSONArray("attach_list")) {
                list.add(attach((Integer) index));
            }
            extra2.put("attach_list", list);
        }
        JSONArray extra = out.getJSONArray("extra");
        for (int i = 0; extra != null && i < extra.size(); i++) {
            extra.getJSONObject(i).put("attach", attach(extra.getJSONObject(i).getIntValue("attach")));
        }
        return out;
    }

    private JSONObject attach(int index) {
        return new JSONObject(true).fluentPutAll(data.getJSONArray("attachs").getJSONObject(index));
    }

    private static JSONArray page(JSONArray all, int page, int size) {
        int from = (page - 1) * size;
        return page < 1 || from >= all.size() ? new JSONArray() : new JSONArray(all.subList(from, Math.min(all.size(), from + size)));
    }

    private MockResponse file(String host, String path) {
        InputStream in = path.contains("..") || path.endsWith("/") ? null : StubServer.class.getResourceAsStream("files/" + host + path);
        if (in == null) {
            return error(404, 404, "not found: " + host + path);
        }
        try (InputStream body = in) {
            Buffer buffer = new Buffer();
            buffer.readFrom(body);
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return new MockResponse().setHeader("Content-Type", type).setBody(buffer); // setBody sets Content-Length
        } catch (java.io.IOException e) {
            return error(500, 500, e.toString());
        }
    }

    private static MockResponse ok(Object data) {
        return envelope(200, "success", data);
    }

    private static MockResponse error(int http, int code, String msg) {
        return json(http, new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", null));
    }

    private static MockResponse error(int code, String msg) {
        return error(code, code, msg);
    }

    private static MockResponse envelope(int code, String msg, Object data) {
        return json(200, new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data));
    }

    private static MockResponse json(int http, Object body) {
        return new MockResponse().setResponseCode(http).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Buffer().writeString(JSON.toJSONString(body, SerializerFeature.WriteMapNullValue), StandardCharsets.UTF_8));
    }
}
