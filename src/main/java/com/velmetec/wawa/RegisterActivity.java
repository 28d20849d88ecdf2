/*
 * Sign-up screen. It collects name, phone and address, validates them, and sends a new User to
 * StoreWS.insertUser with this activity as the callback. While the request runs, the button is
 * disabled and a non-cancelable progress dialog is shown; both callbacks re-enable the button and
 * dismiss the dialog. A reply that parses as an IUResponse and reports success opens
 * SplashActivity and closes this screen. Any other result leaves the form as it was and shows a
 * toast.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.model.User;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements StoreWS.Callback {

    private TextView txtWelcomeMessage;
    private EditText edtName;
    private EditText edtPhone;
    private EditText edtAddress;
    private Button btnRegister;
    private StoreWS storeWS;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        txtWelcomeMessage = (TextView)findViewById(R.id.txtWelcomeMessage);
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        storeWS = new StoreWS(this);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtName.getText().toString();
                String phone = edtPhone.getText().toString();
                String address = edtAddress.getText().toString();

                // The PIN BB field is not asked for; "-" is sent in its place
                User user = new User(name, address, phone, "-");

                // Nothing is sent unless every field passes; isValid shows its own message when
                // one fails.
                if (isValid(user)) {
                    // Disabled so repeated taps cannot send duplicate registrations while a
                    // request is pending.
                    btnRegister.setEnabled(false);
                    progressDialog = ProgressDialog.show(RegisterActivity.this, null, "Mendaftarkan akun anda", true, false);
                    storeWS.insertUser(user, RegisterActivity.this);
                }
            }
        });

        // The app name goes inside the <b> tags, and Html.fromHtml renders it in bold.
        String welcomeMessage = String.format("Selamat datang di <b>%s</b>", getString(R.string.app_name));
        txtWelcomeMessage.setText(Html.fromHtml(welcomeMessage));
    }

    /**
     * Fields are checked in a fixed order, and only the first empty one is reported. For example,
     * if both name and address are empty, only the name message appears. With the "-" passed by
     * the register button, the PIN check always passes.
     */
    private boolean isValid(User user) {
        boolean valid = false;
        String message = null;
        if (user.getName().isEmpty()) {
            message = "Nama harus diisi";
        } else if (user.getAddress().isEmpty()) {
            message = "Alamat harus diisi";
        } else if (user.getPhone().isEmpty()) {
            message = "Nomor Telepon harus diisi";
        } else if (user.getPinBB().isEmpty()) {
            message = "Pin BB harus diisi";
        } else {
            valid = true;
        }

        if (!valid) {
            ToastUtil.showText(this, message);
        }

        return valid;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Re-enabled here as well as on success, so the user can retry after a failed request.
        btnRegister.setEnabled(true);
        progressDialog.dismiss();

        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        btnRegister.setEnabled(true);
        progressDialog.dismiss();

        IUResponse iuResponse;
        try{
            // Throws JSONException when the reply has an unexpected shape. That case gets the
            // server-error toast and returns early, so isSuccess is never read on an unset value.
            iuResponse = new IUResponse(response);
        }catch(JSONException e){
            e.printStackTrace();
            ToastUtil.showError(this, R.string.error_server);
            return;
        }

        if(iuResponse.isSuccess()){
            navigateToSplash();
        }else{
            // A parsed reply that reports failure keeps the user on the form with the entered
            // values.
            ToastUtil.showText(this,"Gagal Mendaftar");
        }
    }

    private void navigateToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Finishing first removes the form from the back stack, so Back from the splash screen
        // does not return here. startActivity still runs because finish only schedules the close.
        finish();
        startActivity(intent);
    }

    private void showSuccessDialog() {
        new AlertDialog.Builder(this)
                .setMessage(String.format(this.getString(R.string.msg_waiting)))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

}
