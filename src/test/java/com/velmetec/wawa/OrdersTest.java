/*
 * Checks the unpaid and paid order lists against the local store server. openOrders opens a drawer
 * row, waits for a first page of seven orders and pages by Load More to nine; it can also stop the
 * server first, so that Load More fails and is retried. From the unpaid list, the confirmation
 * test goes to an order's detail and sends a payment confirmation under a locale with non-Latin
 * digits. It then hands each result back to the detail and the list, and reads the saved transfer
 * fields through api. The paid history test opens a detail that has no confirm button.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11, 12 and 13: the unpaid orders, an order's detail with its payment confirmation, and the paid history. */
public class OrdersTest extends JobHarness {

    /**
     * The order list of that drawer row, with its second page loaded by Load More; with storeDown,
     * that Load More first fails while the stand-in is stopped, and Retry starts the list again.
     */
    private ListView openOrders(int row, int firstOrder, boolean storeDown) throws Exception {
        View orders = showRow(openMain(), row).getView();
        ListView list = orders.findViewById(R.id.listView);
        // The first page holds seven orders; Load More sits in a footer, which awaitRows does not
        // count.
        awaitRows(list, 7);
        View loadMore = list.findViewById(R.id.btnLoadMore);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        if (storeDown) {
            // Retry starts the list over, so it shows the first seven rows again before Load More
            // is used.
            failThenRetry(orders, loadMore::performClick);
            awaitRows(list, 7);
        }
        loadMore.performClick();
        // The second page adds two orders, after which Load More must be hidden.
        awaitRows(list, 9);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.layoutRetry).getVisibility());
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            numbers.add(text(list.getAdapter().getView(i, null, list), R.id.txtOrderNumber));
        }
        List<String> expected = new ArrayList<>();
        // Orders run newest first: with firstOrder 18, the nine numbers are TA-18 down to TA-10.
        for (int id = firstOrder; id > firstOrder - 9; id--) {
            expected.add("TA-" + id);
        }
        assertEquals(expected, numbers);
        return list;
    }

    @Test
    public void unpaidOrdersShowCardsAndPageByLoadMore() throws Exception {
        ListView list = openOrders(3, 18, false);
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("26", text(card, R.id.txtDay));
        assertEquals("Nov 2026", text(card, R.id.txtMonth));
        // Only the first card shows the confirm tag.
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtConfirm).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.txtConfirm).getVisibility());
        assertEquals("Total Belanja: IDR 199000", text(card, R.id.txtTotal));
        assertEquals("Ongkir: IDR 25000", text(card, R.id.txtOngkir));
        // The grand total is the two sums above: 199000 + 25000 = 224000.
        assertEquals("Grand Total: IDR 224000", text(card, R.id.txtGrandTotal));
        clickRow(list, 0);
        awaitStarted(DetailOrder2Activity.class);
    }

    @Test
    public void confirmingPaymentSendsTransferAndDetailShowsIt() throws Exception {
        ListView list = openOrders(3, 18, false);
        clickRow(list, 0);
        Intent opened = awaitStarted(DetailOrder2Activity.class);
        DetailOrder2Activity detail = start(DetailOrder2Activity.class, opened);
        assertEquals("No.Nota: TA-18", text(detail, R.id.txtOrderID));
        assertEquals("Tanggal: 26 November 2026", text(detail, R.id.txtOrderDate));
        assertEquals("Grand Total: IDR 224000", text(detail, R.id.txtGrandTotal));
        // Transfer details stay hidden until a confirmation has been made.
        assertEquals(View.GONE, detail.findViewById(R.id.txtTransferInfo).getVisibility());

        click(detail, R.id.btnConfirmation);
        Intent request = awaitStarted(ConfirmationActivity.class);
        Locale device = Locale.getDefault();
        // a device locale whose digits are not Latin
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        // The activity starts under the changed locale, so the amount and date it sends are
        // formatted there; the server must still store them in Latin digits, as checked at the
        // end.
        ConfirmationActivity confirmation = start(ConfirmationActivity.class, request);
        assertEquals("18", text(confirmation, R.id.txtInvoiceNumber));
        type(confirmation, R.id.edtBank, "BCA");
        type(confirmation, R.id.edtAN, "Siti Aminah");
        type(confirmation, R.id.edtTransferAmount, "224000");
        click(confirmation, R.id.btnConfirmation);
        // Every field except the transfer date is filled, so the form refuses with this toast.
        assertEquals("Please fill all fields", toast());

        click(confirmation, R.id.btnTransferDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is the eleventh month.
        picker.updateDate(2026, 10, 27);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(confirmation, R.id.btnConfirmation);
        answerDialog("Your order has been updated");
        // After the dialog is answered, the form finishes with RESULT_OK.
        assertTrue(confirmation.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        // The default locale is put back before the detail and the list run again.
        Locale.setDefault(device);

        // Robolectric does not route results itself, so the confirmation's result is handed to the
        // detail, which relabels its button, shows the transfer and sets its own RESULT_OK.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(confirmation).getResultIntent());
        assertEquals("Konfirmasi Ulang", text(detail, R.id.btnConfirmation));
        assertEquals("Bank: BCA", text(detail, R.id.txtTransferBank));
        assertEquals("Jml trf: IDR 224000", text(detail, R.id.txtTransferAmount));
        assertEquals("Tanggal trf: 27 November 2026", text(detail, R.id.txtTransferDate));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's result goes to the main activity that holds the list, which reloads from
        // the first page: seven rows, with Load More visible again.
        shadowOf((Activity) list.getContext()).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        awaitRows(list, 7);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnLoadMore).getVisibility());

        // The newest unpaid order's header now holds the confirmation flag and the transfer fields
        // as they were sent.
        JSONObject header = api("select_order_header?StoreID=1&DeviceID=demo-device&IsPaid=0&StartIndex=0").getJSONArray("data").getJSONObject(0);
        assertEquals("1 BCA Siti Aminah 2026-11-27 224000", header.getString("isConfirm") + " " + header.getString("TransferBank") + " "
                + header.getString("TransferName") + " " + header.getString("TransferDate") + " " + header.getString("TransferAmount"));
    }

    @Test
    public void paidHistoryPagesRetriesAndItsDetailHasNoConfirmButton() throws Exception {
        // Drawer row 4 is the paid history, whose newest order is TA-9; its Load More fails once
        // and is retried.
        ListView list = openOrders(4, 9, true);
        clickRow(list, 0);
        DetailOrder2Activity detail = follow(DetailOrder2Activity.class);
        // A paid order's detail hides the confirm button and shows the transfer info.
        assertEquals(View.GONE, detail.findViewById(R.id.btnConfirmation).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtTransferInfo).getVisibility());
        assertEquals("Bank: BCA", text(detail, R.id.txtTransferBank));
        assertFalse(text(detail, R.id.txtTransferDate).isEmpty());
    }
}
