/*
 * Shows one order that arrives as a Serializable "data" extra. Its header fields fill a list
 * header view, and its line items are fetched from the server into an expandable list. onCreate
 * binds the header from the intent copy first, then requests the details through StoreWS with this
 * activity as callback. Network and parse failures go to RetryModule, whose onRetry repeats the
 * same request. Three screens are started for result; their answers either patch the in-memory
 * header and rebind it, or trigger a refetch. Any OK answer sets isUpdated, so leaving by back
 * reports RESULT_OK to whoever started this screen.
 */
package com.velmetec.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.adapter.OrderDetailAdapter;
import com.velmetec.wawa.model.GetOrderResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.RetryModule;
import com.velmetec.wawa.util.StringUtil;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOrderActivity extends AppCompatActivity implements StoreWS.Callback, RetryModule.Listener, OrderDetailAdapter.Callback {

    /**
     * Request codes let onActivityResult tell which started screen is answering.
     */
    private static final int REQUEST_CONFIRMATION = 11;
    private static final int REQUEST_DELIVERY_CONFIRMATION = 12;
    private static final int REQUEST_SHIPPING_METHOD = 13;
    private StoreWS storeWS;
    private RetryModule retryModule;
    /**
     * Holds the header from the intent plus whatever the result screens write into it; onResponse
     * builds its own Order for the list and leaves this one untouched.
     */
    private Order order;
    private ExpandableListView listView;
    private TextView txtInvoiceNumber, txtDate, txtAdminComment, txtTotal, txtBank, txtAN, txtTransferAmount, txtTransferDate;
    private Button btnConfirmation;
    private View viewContainerConfirmation, viewConfirmation;
    /**
     * Becomes true after any OK result and stays true; onBackPressed turns it into RESULT_OK for
     * the caller.
     */
    private boolean isUpdated = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing, not even isUpdated.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_DELIVERY_CONFIRMATION) {
                String method = data.getStringExtra("method");
                // Only the header changes here, so a rebind is enough and no refetch is made.
                order.getHeader().setShippingMethod(method);
                bindDataToView();
            } else if(requestCode == REQUEST_CONFIRMATION) {
                String bank = data.getStringExtra("bank");
                String an = data.getStringExtra("an");
                String amount = data.getStringExtra("amount");
                String date = data.getStringExtra("date");

                // The amount arrives as text and is parsed to int; once the bank is set, the
                // rebind shows the transfer block and relabels the button.
                order.getHeader().setTransferAmount(Integer.parseInt(amount));
                order.getHeader().setTransferName(an);
                order.getHeader().setTransferBank(bank);
                order.getHeader().setTransferDate(date);
                bindDataToView();
            } else if(requestCode == REQUEST_SHIPPING_METHOD) {
                // A new shipping choice affects the server-side details, so the retry module is
                // reset and onRetry is called directly to fetch them again.
                retryModule.restart();
                onRetry();
            }
            isUpdated = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        order = (Order)getIntent().getSerializableExtra("data");

        View headerView = getLayoutInflater().inflate(R.layout.header_order, null);

        listView = (ExpandableListView)findViewById(R.id.expandableListView);
        // Passing false makes the header unselectable; it is added here, before onResponse sets
        // any adapter.
        listView.addHeaderView(headerView, null, false);

        txtInvoiceNumber = (TextView)headerView.findViewById(R.id.txtInvoiceNumber);
        txtDate = (TextView)headerView.findViewById(R.id.txtDate);
        txtAdminComment = (TextView)headerView.findViewById(R.id.txtAdminComment);
        txtTotal = (TextView)headerView.findViewById(R.id.txtTotal);
        viewContainerConfirmation = headerView.findViewById(R.id.containerConfirmation);
        txtBank = (TextView)headerView.findViewById(R.id.txtBank);
        txtAN = (TextView)headerView.findViewById(R.id.txtAN);
        txtTransferAmount = (TextView)headerView.findViewById(R.id.txtTransferAmount);
        txtTransferDate = (TextView)headerView.findViewById(R.id.txtTransferDate);
        viewConfirmation = headerView.findViewById(R.id.confirmConfirmation);
        btnConfirmation = (Button)headerView.findViewById(R.id.btnConfirmation);

        // Passing this as listener routes the retry control to onRetry.
        retryModule = new RetryModule(findViewById(R.id.layoutRetry), this);
        btnConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailOrderActivity.this, ConfirmationActivity.class);
                // The current header goes to ConfirmationActivity, and its answer comes back under
                // REQUEST_CONFIRMATION.
                i.putExtra("data", order.getHeader());
                startActivityForResult(i, REQUEST_CONFIRMATION);
            }
        });

        // Binding before the request shows the header from the intent data at once, without
        // waiting for the network.
        bindDataToView();

        storeWS = new StoreWS(this);
        storeWS.selectOrderDetail(order.getHeader().getOrderId(), this);
    }

    /**
     * The transfer bank decides the layout: an empty bank hides the transfer block, and a
     * non-empty one fills it. getTransferBank must not return null, because isEmpty is called on
     * it.
     */
    private void bindDataToView() {
        // Appending "" makes the id a CharSequence, so setText does not treat the number as a
        // string resource id.
        txtInvoiceNumber.setText(order.getHeader().getOrderId() + "");
        txtDate.setText(order.getHeader().getOrderDate());
        txtAdminComment.setText(order.getHeader().getAdminComment());

        if(order.getHeader().getTransferBank().isEmpty()) {
            viewContainerConfirmation.setVisibility(View.GONE);
            viewConfirmation.setVisibility(View.VISIBLE);
        } else {
            viewConfirmation.setVisibility(View.VISIBLE);
            btnConfirmation.setText("Konfirmasi Ulang");
            viewContainerConfirmation.setVisibility(View.VISIBLE);
            txtBank.setText(order.getHeader().getTransferBank());
            txtAN.setText(order.getHeader().getTransferName());
            txtTransferAmount.setText("IDR " + order.getHeader().getTransferAmount());
            txtTransferDate.setText(order.getHeader().getTransferDate());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        if(isUpdated)
            setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        retryModule.onError();
        ToastUtil.showGenericError(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // This local Order is built from the response with the detail flag and shadows the
            // field, so only the list and the total come from the server copy.
            Order order = new Order(response, GetOrderResponse.FLAG_DETAIL);
            // The adapter gets this as its Callback, which is how its set-up button reaches
            // onSetUpButtonPressed.
            listView.setAdapter(new OrderDetailAdapter(order.getDetailGroup(), this));
            txtTotal.setText("IDR " + order.getTotalPrice());
            retryModule.onSuccess();
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the retry state but, unlike a network error, no toast.
            retryModule.onError();
        }
    }

    @Override
    public void onRetry() {
        storeWS.selectOrderDetail(order.getHeader().getOrderId(), this);
    }

    @Override
    public void onSetUpButtonPressed(List<Order.Detail> details) {
        // The chosen details' ids are turned into text and joined by StringUtil.implode with ','
        // into the "order" extra, sent together with the order id; the answer comes back as
        // REQUEST_SHIPPING_METHOD.
        Intent i = new Intent(this, ShippingMethodActivity.class);
        i.putExtra("orderId", order.getHeader().getOrderId());

        List<String> orderDetailIds = new ArrayList<>();
        for (Order.Detail detail : details) {
            orderDetailIds.add(detail.getOrderDetailId() + "");
        }

        String orderDetailIdString = StringUtil.implode(',', orderDetailIds);
        i.putExtra("order", orderDetailIdString);

        startActivityForResult(i, REQUEST_SHIPPING_METHOD);
    }
}
