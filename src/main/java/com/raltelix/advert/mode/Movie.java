/*
 * Holds an int value and a title string, both fixed by the constructor and readable only through
 * getters.
 */
package com.raltelix.advert.mode;

public class Movie {
    private String mTitle;
    private int mRes;

    public Movie(int res, String title) {
        mRes = res;
        mTitle = title;
    }

    public int getRes() {
        return mRes;
    }

    public String getTitle() {
        return mTitle;
    }

}
