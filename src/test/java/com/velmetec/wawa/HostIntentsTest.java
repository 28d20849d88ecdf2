/*
 * The screens are started with intents whose extras are built the way the app builds them: an
 * Order or header read from selectOrderHeader through GetOrderResponse. The tests drive each
 * screen's widgets and check the views, the started intents and the results set. They then read
 * the store back through api or StoreWS to confirm what each screen sent.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.Address;
import com.velmetec.wawa.model.GetOrderResponse;
import com.velmetec.wawa.model.Order;
import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 18 to 21: the screens that nothing in the app starts, started by the host's intent. */
public class HostIntentsTest extends JobHarness {

    /** Sends the call through StoreWS and waits for the store's reply. */
    static JSONObject reply(java.util.function.Consumer<StoreWS.Callback> call) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        JSONObject[] reply = new JSONObject[1];
        call.accept(new StoreWS.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error ends the test at once instead of leaving await to poll until it gives
                // up.
                throw new AssertionError(error);
            }
        });
        // The reply arrives on the main looper, so this waits on await instead of returning early.
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** An order of the demo device's first page, as GetOrderResponse reads it from selectOrderHeader. */
    private Order order(boolean paid, int orderId) throws JSONException {
        StoreWS storeWS = new StoreWS(app);
        // Reads page 0, selecting paid or unpaid orders by the flag, as the app's own list does.
        JSONObject json = reply(callback -> storeWS.selectOrderHeader(paid, 0, callback));
        for (Order order : new GetOrderResponse(json, GetOrderResponse.FLAG_HEADER).getOrders()) {
            if (order.getHeader().getOrderId() == orderId) {
                return order;
            }
        }
        // The order must be on the first page, otherwise the test fails here.
        throw new AssertionError("no order " + orderId);
    }

    @Test
    public void orderWithGroupsSendsCheckedNonDsLinesToShippingAndReturnsUpdated() throws Exception {
        // Unpaid order 12 goes in whole under the key "data", the way the screen expects it.
        Intent intent = new Intent(app, DetailOrderActivity.class).putExtra("data", order(false, 12));
        DetailOrderActivity detail = start(DetailOrderActivity.class, intent);
        assertEquals("12", text(detail, R.id.txtInvoiceNumber));
        // The confirmation box stays hidden until a confirmation comes back from
        // ConfirmationActivity.
        assertEquals(View.GONE, detail.findViewById(R.id.containerConfirmation).getVisibility());
        ExpandableListView list = detail.findViewById(R.id.expandableListView);
        // Groups load after the screen starts, so the adapter is awaited before any reading.
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals("IDR 700000", text(detail, R.id.txtTotal));

        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group 0 is the DS group and group 1 the NON-DS one, with subtotals of 220000 and 480000.
        assertEquals(2, groups.getGroupCount());
        View ds = groups.getGroupView(0, true, null, list);
        assertEquals("DS Siti Dewi IDR 25000 IDR 220000", text(ds, R.id.txtTitle) + " " + text(ds, R.id.txtSenderName) + " "
                + text(ds, R.id.txtReceiverName) + " " + text(ds, R.id.txtOngkir) + " " + text(ds, R.id.txtSubTotal));
        // DS lines have no checkbox, so only NON-DS lines can be chosen for shipping.
        assertNull(groups.getChildView(0, 0, true, null, list).findViewById(R.id.checkBox));
        assertEquals("IDR 480000", text(groups.getGroupView(1, true, null, list), R.id.txtSubTotal));
        View first = groups.getChildView(1, 0, false, null, list);
        // The shipping button stays hidden while no line is checked.
        assertEquals(View.GONE, first.findViewById(R.id.btnShippingMethod).getVisibility());
        first.findViewById(R.id.checkBox).performClick();
        // the checked row's view, recycled for the next line, shows that line unchecked
        View last = groups.getChildView(1, 1, true, first, list);
        assertFalse(((CheckBox) last.findViewById(R.id.checkBox)).isChecked());
        last.findViewById(R.id.checkBox).performClick();
        // After both rows are checked, row 0 built anew is still checked, so the checked state
        // belongs to the line rather than the view.
        assertTrue(((CheckBox) groups.getChildView(1, 0, false, null, list).findViewById(R.id.checkBox)).isChecked());
        last.findViewById(R.id.btnShippingMethod).performClick();

        Intent shipping = awaitStarted(ShippingMethodActivity.class);
        Order.Detail a = (Order.Detail) groups.getChild(1, 0);
        Order.Detail b = (Order.Detail) groups.getChild(1, 1);
        // The checked lines' ids are joined with commas in row order under the key "order".
        assertEquals(a.getOrderDetailId() + "," + b.getOrderDetailId(), shipping.getStringExtra("order"));
        ShippingMethodActivity method = start(ShippingMethodActivity.class, shipping);
        fillShipping(method, "Jl. Dago 1", "Rina");
        click(method, R.id.btnSetUp);
        // Saving the shipping details returns to the main screen.
        awaitStarted(MainActivity.class);
        JSONArray read = api("select_order_group_detail?OrderID=12").getJSONArray("data");
        assertEquals(2, read.length());
        JSONObject moved = read.getJSONObject(1);
        // The two checked lines now form their own DS group with receiver Rina, and it stays the
        // second of two groups.
        assertEquals("DS Rina 2", moved.getString("OrderType") + " " + moved.getString("ReceiverName") + " "
                + moved.getJSONArray("OrderDetail").length());
        assertEquals(a.getOrderDetailId() + "", moved.getJSONArray("OrderDetail").getJSONObject(0).getString("OrderDetailID"));

        click(detail, R.id.btnConfirmation);
        Intent confirm = awaitStarted(ConfirmationActivity.class);
        assertEquals(12, ((Order.Header) confirm.getSerializableExtra("data")).getOrderId());
        // Stands in for ConfirmationActivity finishing with the bank, account name, amount and
        // date.
        shadowOf(detail).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("bank", "BNI")
                .putExtra("an", "Siti").putExtra("amount", "700000").putExtra("date", "2026-12-01"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.containerConfirmation).getVisibility());
        // The returned values fill the confirmation box, and the button turns into Konfirmasi
        // Ulang.
        assertEquals("BNI Siti IDR 700000 Konfirmasi Ulang", text(detail, R.id.txtBank) + " " + text(detail, R.id.txtAN) + " "
                + text(detail, R.id.txtTransferAmount) + " " + text(detail, R.id.btnConfirmation));
        detail.onBackPressed();
        // Going back hands RESULT_OK to the caller, so the list that opened the detail can
        // refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void historyOrderListsEveryLineWithTotals() throws Exception {
        // A paid order, number 5, passed in the same way as an unpaid one.
        Intent intent = new Intent(app, HistoryOrderActivity.class).putExtra("data", order(true, 5));
        HistoryOrderActivity history = start(HistoryOrderActivity.class, intent);
        ListView list = history.findViewById(R.id.listView);
        // Lines load after start, so the test waits for both rows before reading them.
        awaitRows(list, 2);
        assertEquals("Bergo Instan", text(list.getAdapter().getView(1, null, list), R.id.txtName));
        assertEquals("IDR 110000", text(list.getAdapter().getView(1, null, list), R.id.txtSubTotal));
        assertEquals("IDR 18000", text(history, R.id.txtTotalOngkir));
        assertEquals("IDR 478000", text(history, R.id.txtTotalGrandTotal));
    }

    @Test
    public void deliveryMethodIsSentAndReturned() throws Exception {
        // Unlike the detail screen, this one takes only the order's header.
        Intent intent = new Intent(app, DeliveryConfirmationActivity.class).putExtra("data", order(false, 18).getHeader());
        DeliveryConfirmationActivity delivery = start(DeliveryConfirmationActivity.class, intent);
        assertEquals("18", text(delivery, R.id.txtInvoiceNumber));
        ((Spinner) delivery.findViewById(R.id.spinnerDelivery)).setSelection(0);
        click(delivery, R.id.btnConfirmation);
        answerDialog("Your order has been updated");
        assertEquals(Activity.RESULT_OK, shadowOf(delivery).getResultCode());
        assertEquals("Ambil di toko", shadowOf(delivery).getResultIntent().getStringExtra("method"));
        // Reading the order again shows that the store saved the chosen method, and the result
        // extra matches it.
        assertEquals("Ambil di toko", order(false, 18).getHeader().getShippingMethod());
    }

    @Test
    public void newShippingAddressIsSavedWithServersId() {
        ShippingAddressActivity address = start(ShippingAddressActivity.class);
        Spinner province = address.findViewById(R.id.spinnerProvince);
        Spinner city = address.findViewById(R.id.spinnerCity);
        // Index 1 is checked because the province list has another entry at 0.
        assertEquals("Jawa Barat", province.getItemAtPosition(1).toString());
        province.setSelection(1);
        // Cities load only after a province is picked, so the test waits until Jawa Barat's two
        // cities are listed and one is selected.
        await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2 && city.getSelectedItem() != null
                && "Bandung".equals(city.getAdapter().getItem(0).toString()));
        city.setSelection(1);
        type(address, R.id.edtReceiverName, "Dewi");
        type(address, R.id.edtAddress, "Jl. Dago 1");
        click(address, R.id.btnSubmit);
        // A missing phone is refused, and one toast names all three required fields.
        assertEquals("Silahkan isi alamat, nama, dan telepon penerima", toast());
        type(address, R.id.edtReceiverPhone, "0813");
        click(address, R.id.btnSubmit);
        // On success the screen finishes by itself once the store's reply arrives.
        await(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        List<Address> saved = new StoreDAO(app).getAddress();
        assertEquals(1, saved.size());
        // A new DAO reads the stored address back, and its shipping id is the one the server
        // returned.
        assertEquals(1, saved.get(0).getShippingId());
        assertEquals("Jl. Dago 1", saved.get(0).getAddressName());
    }
}
