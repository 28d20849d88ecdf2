/*
 * Shows the line items of a past order, whose header arrives as a Serializable "data" extra.
 * onCreate adds a footer for the totals, then requests the order details by id with this activity
 * as callback. onResponse builds a separate Order from the reply, hands it to
 * HistoryOrderDetailAdapter, and writes the grand total and shipping total into the footer.
 * Network or parse failures go to RetryModule, whose onRetry sends the same request again.
 */
package com.velmetec.wawa;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.adapter.HistoryOrderDetailAdapter;
import com.velmetec.wawa.model.GetOrderResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrderActivity extends AppCompatActivity implements RetryModule.Listener, StoreWS.Callback {

    private StoreWS storeWS;
    private TextView txtOngkir, txtGrandTotal;
    private RetryModule retryModule;
    private ListView listView;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        order = (Order)getIntent().getSerializableExtra("data");

        View footerView = getLayoutInflater().inflate(R.layout.footer_history_order, null, false);
        listView = (ListView)findViewById(R.id.listView);
        // Passing false makes the footer unselectable; it is added before onResponse sets the
        // adapter.
        listView.addFooterView(footerView, null, false);

        txtOngkir = (TextView)footerView.findViewById(R.id.txtTotalOngkir);
        txtGrandTotal = (TextView)footerView.findViewById(R.id.txtTotalGrandTotal);

        retryModule = new RetryModule(findViewById(R.id.layoutRetry), this);

        storeWS = new StoreWS(this);
        storeWS.selectOrderDetail(order.getHeader().getOrderId(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryModule.onError();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // This local Order, built with the detail flag from the reply, shadows the field; the
            // field is used only for its order id.
            Order order = new Order(response, GetOrderResponse.FLAG_DETAIL);
            listView.setAdapter(new HistoryOrderDetailAdapter(order));
            txtGrandTotal.setText("IDR " + order.getTotalPrice());
            txtOngkir.setText("IDR " + order.getTotalOngkir());
            retryModule.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the retry state without a toast, unlike a network error.
            retryModule.onError();
        }
    }

    @Override
    public void onRetry() {
        storeWS.selectOrderDetail(order.getHeader().getOrderId(), this);
    }
}
