/*
 * Third step of the shipping-cost lookup. It lists the districts from the "detailDistrict" extra
 * in a spinner, and the search button asks StoreWS for the tariffs of the chosen district. The
 * spinner listener keeps districtID and districtName in step with the selection. onResponse parses
 * the "Tariff" array into Cost objects and opens Ongkir4Activity with the city name, the district
 * name, the costs and the "order" string. The city name is not used here; it is only carried
 * forward. Errors dismiss the progress dialog and show a toast without leaving the screen.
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

import com.velmetec.wawa.model.Cost;
import com.velmetec.wawa.model.District;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ongkir3Activity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener {

    private TextView txtSearch;
    private Spinner spinnerDistrict;
    private Button btnSearch;
    private ProgressDialog progressDialog;

    private ArrayList<District> districts;
    private String cityName, districtName;

    private String orderDetail;

    private StoreWS storeWS;
    /**
     * Defaults to 0 before any selection; onClick refuses to search while it is 0.
     */
    private int districtID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongkir3);

        orderDetail = getIntent().getStringExtra("order");

        txtSearch = (TextView) findViewById(R.id.txtSearch);
        spinnerDistrict = (Spinner) findViewById(R.id.spinnerDistrict);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(this);

        storeWS = new StoreWS(this);

        districts = (ArrayList<District>) getIntent().getSerializableExtra("detailDistrict");
        // Not shown on this screen; stored only so it can be forwarded with the tariff results.
        cityName = getIntent().getStringExtra("namaCity");

        ArrayAdapter<District> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, districts);

        spinnerDistrict.setAdapter(adapter);

        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                districtID = districts.get(position).getDistrictId();
                districtName = districts.get(position).getDistrictName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                districtID = districts.get(0).getDistrictId();
                districtName = districts.get(0).getDistrictName();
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
            ArrayList<Cost> costs = new ArrayList<>();

            JSONArray arrayData = response.getJSONArray("Tariff");
            for (int i = 0; i < arrayData.length(); i++) {
                Cost cost = new Cost();
                JSONObject obj = arrayData.getJSONObject(i);

                // TariffID and Price are sent as strings and parsed with parseInt. For example,
                // "9000" becomes 9000, but "9000.5" throws, and the catch below shows the server
                // error instead of navigating.
                cost.setTariffID(Integer.parseInt(obj.getString("TariffID")));
                cost.setPrice(Integer.parseInt(obj.getString("Price")));
                cost.setCourierName(obj.getString("CourierName"));

                costs.add(cost);
            }

            // Both names are forwarded so later screens can show the destination without making
            // another request.
            Intent i = new Intent(this, Ongkir4Activity.class);
            i.putExtra("namaCity", cityName);
            i.putExtra("namaDistrict", districtName);
            i.putExtra("detailCost", costs);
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
                if (districtID == 0) {
                    ToastUtil.showText(this, "Silahkan pilih kecamatan tujuan");
                } else {
                    // The dialog cannot be cancelled by the user; only the StoreWS callbacks close
                    // it.
                    progressDialog = ProgressDialog.show(this, null, "Mencari Tarif Harga", true, false);
                    storeWS.getTarifObject(districtID, this);
                }
                break;
        }
    }
}
