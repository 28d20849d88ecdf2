/*
 * A serializable city record with an id and a name, whose toString returns the name so an adapter
 * can list it as is.
 */
package com.velmetec.wawa.model;

import java.io.Serializable;

public class City implements Serializable {
    private int cityId;
    private String cityName;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return cityName;
    }
}
