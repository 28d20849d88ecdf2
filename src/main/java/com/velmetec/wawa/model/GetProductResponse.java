/*
 * Wraps a product list reply by parsing its "data" array into Product objects.
 */
package com.velmetec.wawa.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProductResponse {
    private int page;
    private List<Product> products;

    /**
     * Only "data" is read here, so page keeps its default of 0.
     */
    public GetProductResponse(JSONObject jsonObject) throws JSONException {
        products = Product.parseJSONArray(jsonObject.getJSONArray("data"));
    }

    public int getPage() {
        return page;
    }

    public List<Product> getProducts() {
        return products;
    }

}
