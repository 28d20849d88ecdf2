/*
 * Collects a bank transfer confirmation for one order: the user types bank, account name and
 * amount, picks a transfer date, and the activity sends these with the order id through StoreWS.
 * The order header arrives in the "data" extra, and only its id and date are shown. While the
 * request runs, a progress dialog that cannot be cancelled blocks the screen. The activity is its
 * own callback, so onResponse or onErrorResponse closes that dialog. After a successful reply and
 * a tap on OK, the same four values go back to the caller as RESULT_OK extras.
 */
package com.velmetec.wawa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.model.IUResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.util.ToastUtil;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationActivity extends AppCompatActivity
    implements StoreWS.Callback {
  private StoreWS storeWS;
  private Order.Header order;
  private ProgressDialog progressDialog;

  private EditText edtBank, edtAN, edtTransferAmount;
  private TextView txtInvoiceNumber, txtDate;
  private Button btnConfirmation, btnTransferDate;
  /**
   * Holds the picked date in transferDateFormat. It stays empty until a date is picked, so
   * doValidation rejects the form before then.
   */
  private String transferDate = "";

  /**
   * Starts at the current time and keeps the last picked date, so reopening the picker shows that
   * date again.
   */
  private GregorianCalendar selectedDate = new GregorianCalendar();
  private SimpleDateFormat labelDateFormat = new SimpleDateFormat("dd MMM yyyy");
  /**
   * Format sent to the server and handed back to the caller. The detail screen parses it with the
   * same pattern. It keeps Latin digits whatever the device locale.
   */
  private SimpleDateFormat transferDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_confirmation);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    order = (Order.Header)getIntent().getSerializableExtra("data");

    txtInvoiceNumber = (TextView)findViewById(R.id.txtInvoiceNumber);
    txtDate = (TextView)findViewById(R.id.txtDate);

    edtBank = (EditText)findViewById(R.id.edtBank);
    edtAN = (EditText)findViewById(R.id.edtAN);
    edtTransferAmount = (EditText)findViewById(R.id.edtTransferAmount);

    btnTransferDate = (Button)findViewById(R.id.btnTransferDate);

    btnConfirmation = (Button)findViewById(R.id.btnConfirmation);
    btnConfirmation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String bank = edtBank.getText().toString().trim();
        String an = edtAN.getText().toString().trim();
        String amount = edtTransferAmount.getText().toString().trim();
        String trfDate = transferDate.trim();

        // Every value is trimmed first, so a field that holds only spaces counts as empty.
        boolean valid = doValidation(bank, an, amount, trfDate);
        if (valid) {
          // Indeterminate and not cancelable, so only the callbacks below can remove it. They
          // dismiss this field, which is set before the request starts.
          progressDialog = ProgressDialog.show(ConfirmationActivity.this, null,
              "Updating order. Please wait", true, false);

          storeWS.confirmOrder(order.getOrderId(), bank, an, trfDate, amount, ConfirmationActivity.this);
        } else {
          ToastUtil.showText(ConfirmationActivity.this, "Please fill all fields");
        }
      }
    });

    btnTransferDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog(ConfirmationActivity.this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The picker reports a zero-based month, as Calendar.MONTH expects, so it is stored
            // without adjustment; month 0 is January.
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Both strings come from the same instant: one goes to the server and the result, the
            // other is the button label.
            transferDate = transferDateFormat.format(selectedDate.getTime());
            btnTransferDate.setText(labelDateFormat.format(selectedDate.getTime()));
          }
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        dialog.show();
      }
    });

    // The click handlers above only run after onCreate returns, so creating the service here is
    // early enough for them.
    storeWS = new StoreWS(this);

    bindDataToView();
  }

  private void bindDataToView() {
    txtInvoiceNumber.setText(order.getOrderId()+"");
    txtDate.setText(order.getOrderDate());
  }

  private boolean doValidation(String bank, String an, String amount, String date) {
    // True only when all four values are non-empty; there is no format or number check here.
    return !(bank.isEmpty() || an.isEmpty() || amount.isEmpty() || date.isEmpty());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResponse(JSONObject response) {
    // Dismissed before parsing, so a malformed reply does not leave the screen blocked.
    progressDialog.dismiss();

    try {
      // Parsing the reply can throw JSONException, which is handled below with a server error
      // toast.
      IUResponse insertResponse = new IUResponse(response);

      if (insertResponse.isSuccess()) {
        new AlertDialog.Builder(ConfirmationActivity.this)
            .setMessage("Your order has been updated")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The fields are read again when OK is tapped. DetailOrder2Activity reads these
                // extras by the keys bank, an, amount and date.
                String bank = edtBank.getText().toString().trim();
                String an = edtAN.getText().toString().trim();
                String amount = edtTransferAmount.getText().toString().trim();
                String trfDate = transferDate.trim();

                Intent intent = new Intent()
                    .putExtra("bank", bank)
                    .putExtra("an", an)
                    .putExtra("amount", amount)
                    .putExtra("date", trfDate);

                // RESULT_OK lets DetailOrder2Activity update its copy of the header and redraw it.
                setResult(RESULT_OK, intent);

                finish();
              }
            })
            .show();
      } else {
        // A reply that parses but reports failure keeps the form open, so the user can try again.
        new AlertDialog.Builder(ConfirmationActivity.this)
            .setMessage("Error happened. Please try again later")
            .setPositiveButton("OK", null)
            .show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      ToastUtil.showError(this, R.string.error_server);
    }
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    progressDialog.dismiss();
    // Request errors only show a generic toast, and the typed values stay in the form.
    ToastUtil.showGenericError(this);
  }
}
