/*
 * A read-only view of one ad-shown report. The fields carry the JSON key names and have no
 * setters, so they keep their defaults (null, 0.0) unless filled reflectively.
 */
package com.veldanix.stickhero.dto;

/**
 * A shown ad as the SDK reports it in JSON: its network (placement), revenue (ecpm), ad unit,
 * country and ad type ("INTER", "BANNER", "REWARDED").
 */
public class AfData {
    private String placement;
    /**
     * AppActivityTest shows this value arriving unchanged as the af_revenue value.
     */
    private double ecpm;
    private String adunit;
    private String country;
    private String adtype;

    public String getPlacement() {
        return placement;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getAdunit() {
        return adunit;
    }

    public String getCountry() {
        return country;
    }

    public String getAdtype() {
        return adtype;
    }
}
