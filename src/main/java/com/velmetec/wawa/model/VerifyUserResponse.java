/*
 * Reply to a user check that gives a verification status and, only for verified users, the store
 * categories.
 */
package com.velmetec.wawa.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUserResponse {

    /**
     * Values of "isVerified"; any other number is stored as it is, with no check.
     */
    public static final int STATUS_NOT_EXIST = -1;
    public static final int STATUS_NOT_VERIFIED = 0;
    public static final int STATUS_VERIFIED = 1;
    public static final int STATUS_BLOCKED = 2;

    private int verifiedStatus;
    private List<StoreCategory> storeCategories;

    public VerifyUserResponse(JSONObject jsonObject) throws JSONException {
        verifiedStatus = jsonObject.getInt("isVerified");

        // Categories are read only when verified, so other replies need no "StoreCategory" key.
        if (verifiedStatus == STATUS_VERIFIED) {
            storeCategories = StoreCategory.parseJSONArray(jsonObject.getJSONArray("StoreCategory"));
        }
    }

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    /**
     * Null unless the status was STATUS_VERIFIED, so callers should check getVerifiedStatus first.
     */
    public List<StoreCategory> getStoreCategories() {
        return storeCategories;
    }
}
