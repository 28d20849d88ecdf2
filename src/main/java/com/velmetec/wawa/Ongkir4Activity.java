/*
 * Last step of the shipping-cost lookup. It shows the tariffs from the "detailCost" extra as
 * courier-and-price labels, and the button opens ShippingMethodActivity with the chosen tariff. No
 * web request is made from the shown code: the button only checks that a tariff id is set, then
 * passes on the city name, the district name, a short label, the tariff id and the "order" string
 * received earlier. The spinner listener keeps tariffId and costName matched to the selected row.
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
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

public class Ongkir4Activity extends AppCompatActivity implements StoreWS.Callback, View.OnClickListener {

    private TextView txtSearch;
    private Spinner spinnerCost;
    private Button btnSearch;
    private ProgressDialog progressDialog;

    private ArrayList<Cost> costs;

    private StoreWS storeWS;
    /**
     * Stays 0 until the spinner reports a selection; a tariff whose id is 0 counts as unselected.
     */
    private int tariffId;
    private String cityName, districtName;

    private String orderDetail;

    /**
     * Label sent to the next screen, built from the selected cost.
     */
    private String costName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongkir4);

        orderDetail = getIntent().getStringExtra("order");

        txtSearch = (TextView) findViewById(R.id.txtSearch);
        spinnerCost = (Spinner) findViewById(R.id.spinnerCost);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(this);

        storeWS = new StoreWS(this);

        cityName = getIntent().getStringExtra("namaCity");
        districtName = getIntent().getStringExtra("namaDistrict");

        costs = (ArrayList<Cost>) getIntent().getSerializableExtra("detailCost");

        // The labels are built in the same order as costs, so spinner positions map straight
        // onto list indices. For example, courier "X" at price 9000 shows as "X - 9000 / kg".
        String[] arrCost = new String[costs.size()];

        for (int i = 0; i < costs.size(); i++) {
            arrCost[i] = costs.get(i).getCourierName() + " - " + costs.get(i).getPrice() + " / kg";
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arrCost);

        spinnerCost.setAdapter(adapter);

        spinnerCost.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tariffId = costs.get(position).getTariffID();
                // This label leaves out the " / kg" suffix shown in the spinner. For example,
                // courier "X" at 9000 gives "X - 9000".
                costName = costs.get(position).getCourierName() + " - " + costs.get(position).getPrice() ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                tariffId = costs.get(0).getTariffID();
                costName = costs.get(0).getCourierName() + " - " + costs.get(0).getPrice() ;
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                // Blocks navigation when no tariff id has been recorded.
                if (tariffId == 0) {
                    ToastUtil.showText(this, "Silahkan pilih tarif");
                } else {
                    Intent i = new Intent(this, ShippingMethodActivity.class);
                    i.putExtra("namaCity", cityName);
                    i.putExtra("namaDistrict", districtName);
                    i.putExtra("namaCost", costName);
                    // The id goes as an int extra, while the names and the label go as strings.
                    i.putExtra("idCost", tariffId);
                    i.putExtra("order", orderDetail);
                    startActivity(i);
                }
                break;
        }
    }
}
