/*
 * Model of one hosted entry's detail: the media items it holds, which may be null.
 */
package com.raltelix.advert.mode;

import java.util.List;

public class TrusteeshipDetail {
    private List<Attach> attachs;

    public List<Attach> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<Attach> attachs) {
        this.attachs = attachs;
    }
}
