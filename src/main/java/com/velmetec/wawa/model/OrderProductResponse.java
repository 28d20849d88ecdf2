/*
 * Reply to ordering a product: it keeps the success reason from IUResponse and also parses the
 * returned "Product" object.
 */
package com.velmetec.wawa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductResponse extends IUResponse {

    private Product product;
    public OrderProductResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        // The "Product" key is read even when reason is not success, so a failed reply without it
        // throws JSONException.
        product = new Product(jsonObject.getJSONObject("Product"));
    }

    public Product getProduct() {
        return product;
    }
}
