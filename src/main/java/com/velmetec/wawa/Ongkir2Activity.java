/*
 * Second step of the shipping-cost lookup. It fills a spinner with the cities passed in the
 * "detailCity" extra, and the search button asks StoreWS for the districts of the chosen city. The
 * spinner listener keeps cityID and cityName matched to the selection, and onClick reads them. The
 * activity is its own StoreWS callback: onResponse turns the "Kecamatan" array into District
 * objects and opens Ongkir3Activity with the city name, the districts and the "order" string,
 * which is passed on unchanged. On failure the progress dialog is dismissed, a toast is shown, and
 * the user stays on this screen.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.model.City;
import com.velmetec.wawa.model.District;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ongkir2Activity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener {

    private TextView txtSearch;
    private Spinner spinnerCity;
    private Button btnSearch;
    private ProgressDialog progressDialog;

    /**
     * The spinner adapter is built on this same list, so spinner positions index directly into it.
     */
    private ArrayList<City> cities;

    private String orderDetail;

    private StoreWS storeWS;
    /**
     * Stays 0 until the spinner reports a selection; onClick treats 0 as no city chosen.
     */
    private int cityID;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongkir2);

        // Read once here and forwarded unchanged to the next screen.
        orderDetail = getIntent().getStringExtra("order");

        txtSearch = (TextView) findViewById(R.id.txtSearch);
        spinnerCity = (Spinner) findViewById(R.id.spinnerProvince);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(this);

        storeWS = new StoreWS(this);

        cities = (ArrayList<City>) getIntent().getSerializableExtra("detailCity");

        ArrayAdapter<City> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities);

        spinnerCity.setAdapter(adapter);

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityID = cities.get(position).getCityId();
                cityName = cities.get(position).getCityName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                cityID = cities.get(0).getCityId();
                cityName = cities.get(0).getCityName();
            }
        });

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
            ArrayList<District> districts = new ArrayList<>();

            JSONArray arrayData = response.getJSONArray("Kecamatan");
            for (int i = 0; i < arrayData.length(); i++) {
                District district = new District();
                JSONObject obj = arrayData.getJSONObject(i);

                // IDs arrive as strings. A non-numeric value throws NumberFormatException, which
                // the catch below handles like a missing key, so no navigation happens.
                district.setDistrictId(Integer.parseInt(obj.getString("KecamatanID")));
                district.setDistrictName(obj.getString("KecamatanName"));

                districts.add(district);
            }

            // An empty "Kecamatan" array still navigates, with an empty district list.
            Intent i = new Intent(this, Ongkir3Activity.class);
            i.putExtra("namaCity", cityName);
            i.putExtra("detailDistrict", districts);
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
                // A city whose id is 0 is treated the same as having no selection.
                if (cityID == 0) {
                    ToastUtil.showText(this, "Silahkan pilih kota tujuan");
                } else {
                    // The dialog is indeterminate and not cancelable, so it stays until onResponse
                    // or onErrorResponse dismisses it. Both callbacks depend on this assignment
                    // having run first.
                    progressDialog = ProgressDialog.show(this, null, "Mencari Kecamatan", true, false);
                    storeWS.getKecamatanObject(cityID,this);
                }
                break;
        }
    }
}
