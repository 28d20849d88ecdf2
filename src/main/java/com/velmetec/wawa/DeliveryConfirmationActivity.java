/*
 * Lets the user pick a delivery method for one order and sends it with the order id through
 * StoreWS. The order header comes in the "data" extra. bindDataToView shows the header's id and
 * date and fills the spinner from the delivery_method string array. A click shows a blocking
 * progress dialog and starts the request with this activity as the callback. After a successful
 * reply and a tap on OK, the chosen method is returned as the "method" extra with RESULT_OK.
 */
package com.velmetec.wawa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryConfirmationActivity extends AppCompatActivity
    implements StoreWS.Callback {
  private StoreWS storeWS;
  private Order.Header order;
  private ProgressDialog progressDialog;
  private Spinner spinnerMethod;

  private TextView txtInvoiceNumber, txtDate;
  private Button btnConfirmation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_delivery_confirmation);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    order = (Order.Header)getIntent().getSerializableExtra("data");

    txtInvoiceNumber = (TextView)findViewById(R.id.txtInvoiceNumber);
    txtDate = (TextView)findViewById(R.id.txtDate);

    spinnerMethod = (Spinner)findViewById(R.id.spinnerDelivery);

    btnConfirmation = (Button)findViewById(R.id.btnConfirmation);
    btnConfirmation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The adapter holds the strings from delivery_method, so the selected item can be cast to
        // String. No validation runs before sending.
        String method = (String) spinnerMethod.getSelectedItem();

        // Not cancelable, so the screen stays blocked until onResponse or onErrorResponse
        // dismisses it.
        progressDialog = ProgressDialog.show(DeliveryConfirmationActivity.this, null,
            "Updating order. Please wait", true, false);

        storeWS.updateOrderShippingMethod(order.getOrderId(), method, DeliveryConfirmationActivity.this);
      }
    });

    // Click handlers run only after onCreate returns, so the service exists before any request is
    // made.
    storeWS = new StoreWS(this);

    bindDataToView();
  }

  private void bindDataToView() {
    txtInvoiceNumber.setText(order.getOrderId()+"");
    txtDate.setText(order.getOrderDate());

    String[] shippingMethod = getResources().getStringArray(R.array.delivery_method);
    // A single layout is given, so the closed spinner and its open list both use the dropdown item
    // layout.
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, shippingMethod);
    spinnerMethod.setAdapter(spinnerAdapter);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    // A failed request keeps the current selection, so the user can send again.
    progressDialog.dismiss();
    ToastUtil.showGenericError(this);
  }

  @Override
  public void onResponse(JSONObject response) {
    // Dismissed first, so a reply that fails to parse does not leave the screen blocked.
    progressDialog.dismiss();

    try {
      IUResponse updateResponse = new IUResponse(response);

      if (updateResponse.isSuccess()) {
        new AlertDialog.Builder(DeliveryConfirmationActivity.this)
            .setMessage("Your order has been updated")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The method is read from the spinner again when OK is tapped, then returned to
                // the caller.
                String method = (String) spinnerMethod.getSelectedItem();

                setResult(RESULT_OK, new Intent().putExtra("method", method));

                finish();
              }
            })
            .show();
      } else {
        new AlertDialog.Builder(DeliveryConfirmationActivity.this)
            .setMessage("Error happened. Please try again later")
            .setPositiveButton("OK", null)
            .show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      ToastUtil.showError(this, R.string.error_server);
    }
  }
}
