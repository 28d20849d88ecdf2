/*
 * Collects a new shipping address with receiver name and phone and sends it, with the selected
 * city's id, through StoreWS. On a successful reply it stores the returned shipping id with the
 * address text in the local StoreDAO, then returns RESULT_OK to the caller. Validation and
 * submission start in onClick, and the progress dialog opened there is dismissed by whichever
 * callback answers. The DAO is opened in onCreate and closed in onDestroy.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.Address;
import com.velmetec.wawa.model.City;
import com.velmetec.wawa.model.ShippingResponse;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressActivity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener {

    private Spinner spinnerCity, spinnerProvince;
    private EditText edtReceiverName;
    private EditText edtReceiverPhone;
    private EditText edtAddress;
    private Button btnSubmit;
    private StoreWS storeWS;
    private ProgressDialog progressDialog;
    private StoreDAO storeDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shipping_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerProvince = (Spinner) findViewById(R.id.spinnerProvince);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtReceiverName = (EditText) findViewById(R.id.edtReceiverName);
        edtReceiverPhone = (EditText) findViewById(R.id.edtReceiverPhone);

        // Kept open for the activity's whole lifetime and released in onDestroy.
        storeDAO = new StoreDAO(this);

        // The cities of the province chosen; the submit sends the chosen city's id.
        spinnerProvince.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, storeDAO.getProvinces()));
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerCity.setAdapter(new ArrayAdapter<>(ShippingAddressActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        storeDAO.getCities((String) parent.getItemAtPosition(position))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        storeWS = new StoreWS(this);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();

        try {
            ShippingResponse sr = new ShippingResponse(response);

            // The address is read from the field again when the reply arrives, and that text is
            // what gets saved locally.
            String address = edtAddress.getText().toString().trim();

            if(sr.isSuccess()) {
                Address addr = new Address(sr.getShippingId(), address);
                storeDAO.insert(addr);

                // The caller learns of success only through RESULT_OK. The saved record pairs the
                // server's shipping id with the address text.
                setResult(RESULT_OK);
                finish();
            }else {
                // A parsed reply that reports failure and a reply that cannot be parsed both show
                // the same server error.
                ToastUtil.showError(this, R.string.error_server);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showError(this, R.string.error_server);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        ToastUtil.showGenericError(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if(v == btnSubmit) {
            String address = edtAddress.getText().toString().trim();
            String receiverName = edtReceiverName.getText().toString().trim();
            String receiverPhone = edtReceiverPhone.getText().toString().trim();
            // All three fields are required after trimming. One toast covers any missing field,
            // and nothing is sent.
            if(address.isEmpty() || receiverName.isEmpty() || receiverPhone.isEmpty()) {
                ToastUtil.showText(this, "Silahkan isi alamat, nama, dan telepon penerima");
            }else {
                // The city id comes from the spinner's selected item, which must be a City for
                // this cast to hold.
                City city = (City) spinnerCity.getSelectedItem();

                // Indeterminate and not cancelable, so the user cannot submit again or dismiss it
                // before a callback closes it.
                progressDialog = ProgressDialog.show(this, null, "Mengunggah alamat baru. Silahkan tunggu", true, false);
                storeWS.insertShippingAddress(city.getCityId(), address, receiverName, receiverPhone, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        storeDAO.close();
    }
}
