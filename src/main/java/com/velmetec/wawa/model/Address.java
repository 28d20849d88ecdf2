/*
 * Holds one saved shipping address, built either from a server JSON object or from plain values,
 * and turns it into ContentValues for a local database row. The NAME_ and INDEX_ constants pair
 * each column name with its position.
 */
package com.velmetec.wawa.model;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {

    public static final String NAME_SHIPPING_ID = "shippingid";
    public static final int INDEX_SHIPPING_ID = 0;

    public static final String NAME_ADDRESS = "address";
    public static final int INDEX_ADDRESS = 1;

    private int shippingId;
    private String addressName;

    public Address(int shippingId, String addressName) {
        this.shippingId = shippingId;
        this.addressName = addressName;
    }

    /**
     * The server keys ("ShippingID", "ShippingAddress") differ from the local column names; getInt
     * and getString throw JSONException if either key is missing.
     */
    public Address(JSONObject jsonObject) throws JSONException {
        this.shippingId = jsonObject.getInt("ShippingID");
        this.addressName = jsonObject.getString("ShippingAddress");
    }

    public int getShippingId() {
        return shippingId;
    }

    public String getAddressName() {
        return addressName;
    }

    /**
     * Keys come from the NAME_ constants, so the row matches the columns that the INDEX_ constants
     * number.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put(NAME_SHIPPING_ID, shippingId);
        cv.put(NAME_ADDRESS, addressName);
        return cv;
    }

    /**
     * Returns only the address text, so a list or spinner showing these objects displays just the
     * address.
     */
    @Override
    public String toString() {
        return addressName;
    }
}
