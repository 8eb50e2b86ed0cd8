/*
 * Model of one application entry from the server: an identification string, a display name and a
 * status flag.
 */
package com.raltelix.advert.mode;

/**
 * 应用：status 为 1 时可用
 */
public class ApplicationBean {
    private String identification;
    private String name;
    /**
     * Stored as received; no check is made here, so any value other than 1 is simply kept.
     */
    private int status;

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
