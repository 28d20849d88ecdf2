/*
 * Shows one order in full: its line items in a list, the header figures, and the transfer details
 * once a transfer has been confirmed. The whole Order arrives in the "data" extra, and only its
 * header is read. bindDataToView chooses what to show from the header's isPaid and isConfirm
 * flags. The confirm button opens ConfirmationActivity with the header. A RESULT_OK reply is
 * copied back into the header, marked as confirmed, and drawn again. This activity then sets
 * RESULT_OK itself, so its own caller can tell that the order changed.
 */
package com.velmetec.wawa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmetec.wawa.adapter.ListDetailOrderAdapter;
import com.velmetec.wawa.model.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailOrder2Activity extends AppCompatActivity {
  /**
   * Matched in onActivityResult to pick out replies from ConfirmationActivity.
   */
  private static final int REQUEST_CONFIRMATION = 11;
  private ListDetailOrderAdapter adapter;
  private ListView listView;
  private Order order;
  private TextView txtAdminComment, txtOrderID, txtOrderDate;
  private TextView txtQuantityTotal, txtShippingMethod;
  private TextView txtTotal, txtOngkir, txtGrandTotal;
  private TextView txtTransferInfo, txtTransferAmount, txtTransferName, txtTransferDate, txtTransferBank;
  private Button btnConfirmation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_order2);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    order = (Order) getIntent().getSerializableExtra("data");

    listView = (ListView)findViewById(R.id.listView);

    adapter = new ListDetailOrderAdapter(this);
    listView.setAdapter(adapter);
    adapter.addItems(order.getHeader().getDetails());

    txtOrderID = (TextView)findViewById(R.id.txtOrderID);
    txtOrderDate = (TextView)findViewById(R.id.txtOrderDate);
    txtAdminComment = (TextView)findViewById(R.id.txtAdminComment);
    txtShippingMethod = (TextView)findViewById(R.id.txtShippingMethod);
    txtQuantityTotal = (TextView)findViewById(R.id.txtQuantityTotal);
    txtTotal = (TextView)findViewById(R.id.txtTotal);
    txtOngkir = (TextView)findViewById(R.id.txtOngkir);
    txtGrandTotal = (TextView)findViewById(R.id.txtGrandTotal);

    txtTransferAmount = (TextView)findViewById(R.id.txtTransferAmount);
    txtTransferBank = (TextView)findViewById(R.id.txtTransferBank);
    txtTransferDate = (TextView)findViewById(R.id.txtTransferDate);
    txtTransferName = (TextView)findViewById(R.id.txtTransferName);
    txtTransferInfo = (TextView)findViewById(R.id.txtTransferInfo);

    btnConfirmation = (Button)findViewById(R.id.btnConfirmation);
    btnConfirmation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(DetailOrder2Activity.this, ConfirmationActivity.class);
        // Only the header is sent, and ConfirmationActivity reads it as Order.Header under the
        // same key.
        intent.putExtra("data", order.getHeader());
        startActivityForResult(intent, REQUEST_CONFIRMATION);
      }
    });

    bindDataToView();
  }

  private void bindDataToView() {
    try {
      // Order dates carry hours and minutes, transfer dates do not. The transfer pattern matches
      // the one ConfirmationActivity returns, so a date stored by onActivityResult parses here.
      SimpleDateFormat orderDateInput = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      SimpleDateFormat transferDateInput = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat sdfOutput = new SimpleDateFormat("dd MMMM yyyy");

      Date transferDate;
      Date orderDate = null;

      try {
        // A parse failure is printed and orderDate stays null.
        orderDate = orderDateInput.parse(order.getHeader().getOrderDate());
      } catch (ParseException e) {
        e.printStackTrace();
      }

      txtOrderID.setText("No.Nota: TA-" + order.getHeader().getOrderId());
      txtOrderDate.setText("Tanggal: " + sdfOutput.format(orderDate));
      txtAdminComment.setText(order.getHeader().getAdminComment());
      txtQuantityTotal.setText("Jumlah Barang: " + order.getHeader().getQuantityTotal() + " pcs");
      txtShippingMethod.setText("Metode Pengiriman: " + order.getHeader().getShippingMethod());
      txtTotal.setText("Total Belanja: IDR " + order.getHeader().getTotal());
      txtOngkir.setText("Ongkir: IDR " + order.getHeader().getOngkir());
      // The parentheses make the two amounts add before they join the text: a total of 150000 and
      // an ongkir of 20000 give 170000, not 15000020000.
      txtGrandTotal.setText("Grand Total: IDR " + (order.getHeader().getTotal() + order.getHeader().getOngkir()));

      // There are four cases. Unpaid and unconfirmed shows the button and hides the transfer
      // block. Unpaid and confirmed shows the transfer block and relabels the button for a new
      // confirmation. Paid hides the button and shows the transfer block only if the order is
      // confirmed.
      if (order.getHeader().getIsPaid() == 0) {
        if (order.getHeader().getIsConfirm() == 0) {
          btnConfirmation.setVisibility(View.VISIBLE);
          txtTransferInfo.setVisibility(View.GONE);
          txtTransferBank.setVisibility(View.GONE);
          txtTransferName.setVisibility(View.GONE);
          txtTransferAmount.setVisibility(View.GONE);
          txtTransferDate.setVisibility(View.GONE);
        } else {
          transferDate = null;

          try {
            transferDate = transferDateInput.parse(order.getHeader().getTransferDate());
          } catch (ParseException e) {
            e.printStackTrace();
          }

          btnConfirmation.setVisibility(View.VISIBLE);
          btnConfirmation.setText("Konfirmasi Ulang");
          txtTransferInfo.setVisibility(View.VISIBLE);
          txtTransferBank.setText("Bank: " + order.getHeader().getTransferBank());
          txtTransferName.setText("A/N: " + order.getHeader().getTransferName());
          txtTransferAmount.setText("Jml trf: IDR " + order.getHeader().getTransferAmount());
          txtTransferDate.setText("Tanggal trf: " + sdfOutput.format(transferDate));
        }
      } else {
        // Once the order is paid, it can no longer be confirmed from this screen.
        btnConfirmation.setVisibility(View.GONE);

        if (order.getHeader().getIsConfirm() == 0) {
          txtTransferInfo.setVisibility(View.GONE);
          txtTransferBank.setVisibility(View.GONE);
          txtTransferName.setVisibility(View.GONE);
          txtTransferAmount.setVisibility(View.GONE);
          txtTransferDate.setVisibility(View.GONE);
        } else {
          transferDate = null;

          try {
            transferDate = transferDateInput.parse(order.getHeader().getTransferDate());
          } catch (ParseException e) {
            e.printStackTrace();
          }

          txtTransferInfo.setVisibility(View.VISIBLE);
          txtTransferBank.setText(Html.fromHtml("Bank: " + order.getHeader().getTransferBank()));
          txtTransferName.setText("A/N: " + order.getHeader().getTransferName());
          txtTransferAmount.setText("Jml trf: IDR " + order.getHeader().getTransferAmount());
          txtTransferDate.setText("Tanggal trf: " + sdfOutput.format(transferDate));
        }
      }
    } catch (Exception e) {
      // Any exception while filling the views is printed, and the remaining updates for this call
      // are skipped.
      e.printStackTrace();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A back press from ConfirmationActivity does not set RESULT_OK, so in that case the header is
    // left as it was.
    if (resultCode == RESULT_OK && requestCode == REQUEST_CONFIRMATION) {
      String bank = data.getStringExtra("bank");
      String an = data.getStringExtra("an");
      String amount = data.getStringExtra("amount");
      String trfDate = data.getStringExtra("date");

      // The amount comes back as text and is stored in the header as an int.
      order.getHeader().setTransferAmount(Integer.parseInt(amount));
      order.getHeader().setTransferName(an);
      order.getHeader().setTransferBank(bank);
      order.getHeader().setTransferDate(trfDate);
      // Setting the confirm flag makes the next bindDataToView take a confirmed branch and show
      // the new transfer details.
      order.getHeader().setIsConfirm(1);
      // The caller of this screen gets RESULT_OK when it finishes, even if the user then leaves
      // with back.
      setResult(RESULT_OK);

      bindDataToView();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up in the action bar acts as back, which keeps any result already set.
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
