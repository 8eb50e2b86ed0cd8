package com.raltelix.advert.httputils;

/**
 * Unchecked exception carrying a numeric code. HttpSubscriber shows its message to the user
 * unchanged.
 */
public class HttpError extends RuntimeException {
    private int mCode;

    public HttpError(int code, String detailMessage) {
        super(detailMessage);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
