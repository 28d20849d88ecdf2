/*
 * A serializable district record holding an id and a name; toString returns the name, so an
 * adapter can show the object itself.
 */
package com.velmetec.wawa.model;

import java.io.Serializable;

public class District implements Serializable {
    private int districtId;
    private String districtName;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return districtName;
    }
}
