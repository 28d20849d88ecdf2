/*
 * Category of a store as sent by the server inside a verify-user reply, and as a row for local
 * storage. Parsing fills the fields directly, getContentValues turns them into a row keyed by the
 * NAME_ constants, and the setters allow a category to be rebuilt from stored values.
 */
package com.velmetec.wawa.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCategory {

    /**
     * Each NAME_ column has an INDEX_ partner giving its position: id 0, store id 1, name 2.
     */
    public static final String NAME_STORE_CATEGORY_ID = "storecategoryid";
    public static final int INDEX_STORE_CATEGORY_ID = 0;

    public static final String NAME_STORE_ID = "storeid";
    public static final int INDEX_STORE_ID = 1;

    public static final String NAME_STORE_CATEGORY_NAME = "storecategoryname";
    public static final int INDEX_STORE_CATEGORY_NAME = 2;

    private int storeCategoryId;
    private int storeId;
    private String storeCategoryName;

    /**
     * Fills fields directly on a no-argument instance instead of through a JSON constructor; all
     * three keys are required, so a missing one throws JSONException and no list is returned.
     */
    static List<StoreCategory> parseJSONArray(JSONArray jsonArray) throws JSONException {
        List<StoreCategory> storeCategories = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            StoreCategory sc = new StoreCategory();
            JSONObject jO = jsonArray.getJSONObject(i);
            sc.storeCategoryId = jO.getInt("StoreCategoryID");
            sc.storeId = jO.getInt("StoreID");
            sc.storeCategoryName = jO.getString("StoreCategoryName");
            storeCategories.add(sc);
        }
        return storeCategories;
    }

    public int getStoreCategoryId() {
        return storeCategoryId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreCategoryName() {
        return storeCategoryName;
    }

    public void setStoreCategoryId(int i) {
        storeCategoryId = i;
    }
    public void setStoreId(int i) {
        storeId = i;
    }
    public void setStoreCategoryName(String i) {
        storeCategoryName = i;
    }

    /**
     * Column keys match the NAME_ constants, so a row written here has the layout that the INDEX_
     * constants number.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(NAME_STORE_CATEGORY_ID, storeCategoryId);
        cv.put(NAME_STORE_ID, storeId);
        cv.put(NAME_STORE_CATEGORY_NAME, storeCategoryName);
        return cv;
    }
}
