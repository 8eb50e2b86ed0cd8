/*
 * Holds one URL; CallActivity encodes it into its QR code.
 */
package com.raltelix.advert.mode;

public class BindBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
