/*
 * First step of the shipping-cost lookup. The user types a destination city name, and the button
 * sends it to StoreWS.getCityObject. The matching cities come back in onResponse as a "City"
 * array, are turned into City objects, and are handed to Ongkir2Activity with the "order" string
 * this screen received. On error the progress dialog is dismissed and a toast is shown, so the
 * user can search again.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.model.City;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OngkirActivity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener {

    private TextView txtSearch;
    private EditText edtSearch;
    private Button btnSearch;
    private ProgressDialog progressDialog;

    private String orderDetail;

    private StoreWS storeWS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongkir);

        orderDetail = getIntent().getStringExtra("order");

        txtSearch = (TextView) findViewById(R.id.txtSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(this);

        storeWS = new StoreWS(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();
        try {
            ArrayList<City> cities = new ArrayList<>();

            JSONArray arrayData = response.getJSONArray("City");
            for (int i = 0; i < arrayData.length(); i++) {
                City city = new City();
                JSONObject obj = arrayData.getJSONObject(i);

                // CityID arrives as a string. A non-numeric value throws, and the catch below
                // reports a server error instead of navigating.
                city.setCityId(Integer.parseInt(obj.getString("CityID")));
                city.setCityName(obj.getString("CityName"));

                cities.add(city);
            }

            Intent i = new Intent(this, Ongkir2Activity.class);
            // An empty "City" array still opens the next screen, with an empty list.
            i.putExtra("detailCity", cities);
            i.putExtra("order", orderDetail);
            startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showError(this, R.string.error_server);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                // Trimming makes whitespace-only input count as empty, and the name is sent
                // without surrounding spaces.
                String cityName = edtSearch.getText().toString().trim();
                if (cityName.isEmpty()) {
                    ToastUtil.showText(this, "Silahkan isi kota tujuan");
                } else {
                    // The dialog is not cancelable. Both callbacks dismiss it, so they expect it
                    // to have been created here first.
                    progressDialog = ProgressDialog.show(this, null, "Mencari Kota", true, false);
                    storeWS.getCityObject(cityName, this);
                }
                break;
        }
    }
}
