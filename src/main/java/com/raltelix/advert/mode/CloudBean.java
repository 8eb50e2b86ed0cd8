/*
 * Wraps the cloud media list that both the home page and the cloud page show.
 */
package com.raltelix.advert.mode;

import java.util.List;

public class CloudBean {
    private List<Attach> data;

    public List<Attach> getData() {
        return data;
    }

    public void setData(List<Attach> data) {
        this.data = data;
    }
}
