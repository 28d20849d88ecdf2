/*
 * Lets the user enter a verification code or request a new one. A completed pin triggers
 * activateUser, and a "success" status reopens SplashActivity, which checks the user again and
 * routes onward. The resend button is locked behind a 20-second countdown at launch and after each
 * successful resend.
 */
package com.velmetec.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;
import com.poovam.pinedittextfield.LinePinField;
import com.poovam.pinedittextfield.PinField;

import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity implements PinField.OnTextCompleteListener {

    private StoreWS storeWS;
    LinePinField linePinField;
    Button btnResend;
    private CountDownTimer resendTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        getSupportActionBar().hide();

        storeWS = new StoreWS(this);
        linePinField=(LinePinField)findViewById(R.id.edt_verification_code);
        btnResend=(Button)findViewById(R.id.btn_resend);

        // The countdown restarts only when the server reports the resend a success. A failure
        // leaves the button enabled.
        btnResend.setOnClickListener(view -> {
            storeWS.resendVerificationCode(new StoreWS.Callback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showGenericError(VerificationActivity.this);
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (!"success".equals(response.optString("reason"))) {
                        ToastUtil.showError(VerificationActivity.this, R.string.error_server);
                        return;
                    }
                    ToastUtil.showText(VerificationActivity.this, "Verifikasi kode terbaru telah terkirim ke nomor whatsapp anda");
                    startResendButtonTimer();
                }
            });
        });
        startResendButtonTimer();
        linePinField.setOnTextCompleteListener(this);

    }

    private void startResendButtonTimer() {
        btnResend.setEnabled(false);
        // Runs 20000 ms in total with a 1000 ms tick. The label shows whole seconds left by
        // integer division, e.g. 14500 ms reads as 14s.
        resendTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnResend.setText("Kirim ulang kode verifikasi ("+millisUntilFinished/1000+"s)");
            }

            @Override
            public void onFinish() {
                // Restores the plain label and enables the button again once the countdown ends.
                btnResend.setText("Kirim ulang kode verifikasi");
                btnResend.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resendTimer.cancel();
    }

    private void navigateToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // This screen is finished before the splash is started, so it is not kept behind it.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onTextComplete(String code) {
        storeWS.activateUser(code, new StoreWS.Callback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showGenericError(VerificationActivity.this);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A reply with no status field counts as "failed", so only an explicit "success"
                // moves on.
                String status=response.optString("status", "failed");
                if (status.equals("success")) {
                    navigateToSplash();
                } else {
                    ToastUtil.showText(VerificationActivity.this, "Kode verifikasi tidak sesuai");
                }
            }
        });
        return true;
    }

}
