/*
 * Immutable name and value pair whose natural order compares names only.
 */
package com.raltelix.advert.mode;

/**
 * 请求参数，按名称排序
 */
public class HttpQuery implements Comparable<HttpQuery> {
    private final String name;
    private final String value;

    public HttpQuery(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(HttpQuery o) {
        // Two queries with the same name compare as 0 whatever their values; a null name throws
        // NullPointerException.
        return name.compareTo(o.name);
    }
}
