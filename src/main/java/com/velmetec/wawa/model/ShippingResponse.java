/*
 * Reply to saving a shipping address, giving the new ShippingID when the reason is success.
 */
package com.velmetec.wawa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingResponse extends IUResponse {


    private int shippingId;

    public ShippingResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // The id is read only on success, so a failed reply needs no "ShippingID" key and
        // getShippingId then returns 0.
        if (isSuccess()) {
            shippingId = jsonObject.getInt("ShippingID");
        }
    }

    public int getShippingId() {
        return shippingId;
    }
}
