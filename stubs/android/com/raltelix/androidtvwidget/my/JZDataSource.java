// Stand-in for the video player's data source (JiaoZiVideoPlayer-style): not served by any
// registry; a URL and title to play.
package com.raltelix.androidtvwidget.my;

public class JZDataSource {

    public String url;
    public String title;
    public boolean looping;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
