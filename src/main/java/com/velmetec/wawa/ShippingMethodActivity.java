/*
 * Places the shipping part of an order. It shows the city, district and tariff the caller chose,
 * gathers sender and receiver contact details and a delivery address, and sends them with the
 * order string and tariff id through StoreWS. A modal progress dialog covers the request. A
 * successful IUResponse opens MainActivity and closes this screen. Any failure leaves the form
 * filled in so it can be submitted again.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.Address;
import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingMethodActivity extends AppCompatActivity implements View.OnClickListener, StoreWS.Callback{

    private TextView txtJenis;
    private EditText edtSenderName, edtSenderPhone, edtReceiverName, edtReceiverPhone, edtAddress;
    private Button btnSetUp;
    private String cityName;
    private String districtName;
    private String costName;
    /**
     * Order details taken from the "order" extra and forwarded unchanged to insertOrderShipping.
     */
    private String orderDetailString;
    /**
     * Tariff id from the "idCost" extra; 0 when the extra is absent.
     */
    private int tariffId;

    private StoreWS storeWS;
    private ProgressDialog progressDialog;
    private StoreDAO storeDAO;

    private ArrayList<Address> addressList;
    private Spinner spinnerAddress;
    private Button btnAddAddress;
    private static final int REQUEST_SHIPPING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shipping_method);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtJenis = (TextView) findViewById(R.id.txtJenis);
        edtSenderName = (EditText) findViewById(R.id.edtSenderName);
        edtSenderPhone = (EditText) findViewById(R.id.edtSenderPhone);
        edtReceiverName = (EditText) findViewById(R.id.edtReceiverName);
        edtReceiverPhone = (EditText) findViewById(R.id.edtReceiverPhone);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        btnSetUp = (Button) findViewById(R.id.btnSetUp);

        orderDetailString = getIntent().getStringExtra("order");
        cityName = getIntent().getStringExtra("namaCity");
        districtName = getIntent().getStringExtra("namaDistrict");
        costName = getIntent().getStringExtra("namaCost");
        tariffId = getIntent().getIntExtra("idCost", 0);
        // Builds a label such as "CityA - DistrictB - Regular / kg". A missing extra appears as
        // "null" in the text.
        txtJenis.setText(cityName+" - "+districtName+" - "+costName+" / kg");

        storeWS = new StoreWS(this);

        btnSetUp.setOnClickListener(this);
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
        if(v == btnSetUp) {
            setUpOrder();
        }
    }

    private void setUpOrder() {
        String senderName = edtSenderName.getText().toString().trim();
        String senderPhone = edtSenderPhone.getText().toString().trim();
        String address = edtAddress.getText().toString().trim();
        String receiverName = edtReceiverName.getText().toString().trim();
        String receiverPhone = edtReceiverPhone.getText().toString().trim();
        // Fields are checked in a fixed order and only the first empty one is reported. For
        // example, with both address and sender phone blank, only the address message appears.
        if(address.isEmpty()) {
            ToastUtil.showText(this, "Silahkan isi alamat pengiriman");
        } else if(receiverName.isEmpty()) {
            ToastUtil.showText(this, "Silahkan isi nama  penerima");
        } else if(receiverPhone.isEmpty()) {
            ToastUtil.showText(this, "Silahkan isi telepon penerima");
        } else if(senderName.isEmpty()) {
            ToastUtil.showText(this, "Silahkan isi nama pengirim");
        } else if(senderPhone.isEmpty()) {
            ToastUtil.showText(this, "Silahkan isi telepon pengirim");
        } else{
            // Not cancelable, so only one of the StoreWS callbacks can close it.
            progressDialog = ProgressDialog.show(this, null, "Mengatur order anda. Silahkan tunggu", true, false);
            // Newlines in the address are replaced with '#', so a multi-line address is sent as a
            // single line.
            storeWS.insertOrderShipping(orderDetailString, 1,senderName, senderPhone, tariffId, address.replace("\n", "#"), receiverName, receiverPhone, this);
        }
    }



    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure keeps the form and its entries so the user can try again.
        progressDialog.dismiss();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();

        try {
            IUResponse iuresponse = new IUResponse(response);

            if(iuresponse.isSuccess()){
                // On success the flow moves to MainActivity, and this screen is finished so that
                // Back does not return to the submitted form.
                startActivity(new Intent(this, MainActivity.class));
                finish();

            }else {
                ToastUtil.showError(this, R.string.error_server);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showError(this, R.string.error_server);
        }
    }


}
