/*
 * Base reply type whose success depends only on its "reason" field.
 */
package com.velmetec.wawa.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IUResponse {
    private String reason;

    public IUResponse(JSONObject jsonObject) throws JSONException {
        reason = jsonObject.getString("reason");
    }

    /**
     * Must match "success" exactly, including case; any other value counts as failure.
     */
    public boolean isSuccess() {
        return "success".equals(reason);
    }
}
