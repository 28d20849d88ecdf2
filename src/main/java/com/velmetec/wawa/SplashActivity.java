/*
 * Asks the server for the user's verification status and routes on it. The possible targets are
 * registration, code entry, and the main screen after the store categories are cached; a blocked
 * message is shown instead of opening another screen. RetryModule shows a retry view after a
 * network or parse failure and calls onRetry, which sends verifyUser again.
 */
package com.velmetec.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.VerifyUserResponse;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements RetryModule.Listener, StoreWS.Callback{

    private StoreWS storeWS;
    private TextView txtMessage;
    private RetryModule retryModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        retryModule = new RetryModule(findViewById(R.id.layoutRetry), this);

        storeWS = new StoreWS(this);
        storeWS.verifyUser(this);
    }

    @Override
    public void onRetry() {
        storeWS.verifyUser(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryModule.onError();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        VerifyUserResponse vr = null;
        try {
            vr = new VerifyUserResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            retryModule.onError();
            ToastUtil.showError(this, R.string.error_server);
            return;
        }

        retryModule.onSuccess();

        // An unknown user gets RegisterActivity, an unverified one VerificationActivity and a
        // verified one MainActivity, each in place of the splash; a blocked one sees the blocked
        // message. Any other value matches no case, so the splash screen stays as it is.
        switch (vr.getVerifiedStatus()) {
            case VerifyUserResponse.STATUS_NOT_EXIST:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case VerifyUserResponse.STATUS_VERIFIED: {
                StoreDAO storeDAO = new StoreDAO(this);
                // Stored categories are wiped before the fresh list is inserted, so categories the
                // server no longer sends do not remain. The DAO is closed right after.
                storeDAO.clearAll();
                storeDAO.insert(vr.getStoreCategories());
                storeDAO.close();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            }
            case VerifyUserResponse.STATUS_NOT_VERIFIED:
                startActivity(new Intent(this, VerificationActivity.class));
                finish();
                break;
            case VerifyUserResponse.STATUS_BLOCKED:
                txtMessage.setText(getString(R.string.msg_blocked));
                break;
        }

    }
}
