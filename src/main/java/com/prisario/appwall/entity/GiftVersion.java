package com.prisario.appwall.entity;

/**
 * The feed's version file: the version of the gift list and the update intervals that the server
 * asks for, in milliseconds (0 when not given).
 */
public class GiftVersion {

    private String version;
    private long interval;
    private long subInterval;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }
}
