/*
 * Holds a user's profile, built either from a server JSON object or from four plain values.
 */
package com.velmetec.wawa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    private String name;
    private String address;
    private String phone;
    private String pinBB;
    private String shippingAddress;
    private int cityId;

    /**
     * UserName and UserAddress are required and throw if missing; phone and PIN default to the
     * empty string through optString.
     */
    public User(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("UserName");
        address = jsonObject.getString("UserAddress");
        phone = jsonObject.optString("UserPhone");
        pinBB = jsonObject.optString("UserPINBB");
    }

    /**
     * Sets only the four profile fields; cityId stays 0 and shippingAddress stays null.
     */
    public User(String name, String address, String phone, String pinBB) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.pinBB = pinBB;
    }

    public int getCityId() {
        return cityId;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getPinBB() {
        return pinBB;
    }
}
