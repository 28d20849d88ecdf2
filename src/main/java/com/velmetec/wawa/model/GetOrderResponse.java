/*
 * Wraps an order list reply, parsing its "data" array into Order objects in the mode chosen by the
 * flag.
 */
package com.velmetec.wawa.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderResponse {

    public static final int FLAG_HEADER = 0;
    public static final int FLAG_DETAIL = 1;


    private List<Order> orders;
    /**
     * The flag is passed to every Order, so each entry is either header-only or detail-only.
     */
    public GetOrderResponse(JSONObject jsonObject, int flag) throws JSONException {
        orders =  Order.parseJSONArray(jsonObject.getJSONArray("data"), flag);
    }

    public List<Order> getOrders() {
        return orders;
    }
}
