// Stand-in for AndroidVideoCache's HttpProxyCacheServer: not served by any registry; there is no
// caching proxy, the URL is handed back unchanged.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
