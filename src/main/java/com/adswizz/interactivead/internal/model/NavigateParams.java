/*
 * Holds a destination for the maps app as an address, as coordinates or as both; all three fields
 * are reference types, so any of them may be null, and nothing here checks that latitude and
 * longitude come together.
 */
package com.adswizz.interactivead.internal.model;

/**
 * A destination for the maps app, as an address or as coordinates.
 */
public final class NavigateParams extends Params {
    private String address;
    private Double latitude;
    private Double longitude;

    public NavigateParams(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
