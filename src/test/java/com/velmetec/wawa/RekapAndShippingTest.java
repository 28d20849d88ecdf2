/*
 * Drives the order recap screen, opened as row 2 of the main screen, and the shipping steps it
 * leads to. Each test then checks the result by asking the store API directly, for the newest
 * unpaid order's groups or for the recap lines still left. openRekap and check are used in the
 * order a user would act: open the screen, tick rows, then press a button. After each press the
 * test waits for the next activity or toast.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 9, the order recap, and job 10, the shipping cost steps and the shipping order. */
public class RekapAndShippingTest extends JobHarness {

    /**
     * Waits for the list's three rows, so later getView calls for rows 0 to 2 have data behind
     * them.
     */
    private View openRekap() {
        View rekap = showRow(openMain(), 2).getView();
        awaitRows(rekap.findViewById(R.id.listView), 3);
        return rekap;
    }

    /**
     * Clicks the checkbox of a fresh row view built by the adapter, not the on-screen child. The
     * later button presses count on the choice being kept outside this throwaway view.
     */
    private static void check(View rekap, int row) {
        ListView list = rekap.findViewById(R.id.listView);
        list.getAdapter().getView(row, null, list).findViewById(R.id.cbxRekapOrder).performClick();
    }

    /** The newest unpaid order of the demo device, with its shipment groups. */
    private static JSONArray newestOrderGroups() throws Exception {
        // The server lists a device's orders newest first, so item 0 of page 0 is the latest
        // unpaid order. It must still be unconfirmed, with isConfirm "0".
        JSONObject header = api("select_order_header?StoreID=1&DeviceID=demo-device&IsPaid=0&StartIndex=0").getJSONArray("data").getJSONObject(0);
        assertEquals("0", header.getString("isConfirm"));
        return api("select_order_group_detail?OrderID=" + header.getString("OrderID")).getJSONArray("data");
    }

    @Test
    public void takeAtShopOrdersCheckedLinesAndEmptyRecapDisablesButtons() throws Exception {
        View rekap = openRekap();
        ListView list = rekap.findViewById(R.id.listView);
        assertEquals("Gamis Aisyah", text(list.getAdapter().getView(0, null, list), R.id.txtRekapProductName));
        assertEquals("Biru - 1 pcs @185000", text(list.getAdapter().getView(0, null, list), R.id.txtRekapProductDetail));
        // With the server down, the take-at-shop request fails. The test expects a retry layout,
        // and no progress dialog left showing.
        server.stop();
        check(rekap, 0);
        rekap.findViewById(R.id.btnTakeShop).performClick();
        View retry = rekap.findViewById(R.id.btnRetry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Retry with the server back must hide the retry layout before anything else is checked.
        startServer();
        retry.performClick();
        await(() -> rekap.findViewById(R.id.layoutRetry).getVisibility() == View.GONE);

        // Rows are ticked again after the retry, and the order is expected to hold all three
        // lines.
        check(rekap, 0);
        check(rekap, 1);
        check(rekap, 2);
        rekap.findViewById(R.id.btnTakeShop).performClick();
        awaitStarted(MainActivity.class);

        // Taking at the shop is expected to give one NON-DS group with Ongkir 0 and all three
        // ticked lines.
        JSONArray groups = newestOrderGroups();
        assertEquals(1, groups.length());
        assertEquals("NON-DS", groups.getJSONObject(0).getString("OrderType"));
        assertEquals(0, groups.getJSONObject(0).getInt("Ongkir"));
        assertEquals(3, groups.getJSONObject(0).getJSONArray("OrderDetail").length());

        // Every recap line now sits in an order, so the reopened recap shows its empty view and
        // disables both buttons.
        View empty = showRow(openMain(), 2).getView();
        await(() -> !empty.findViewById(R.id.btnTakeShop).isEnabled());
        assertFalse(empty.findViewById(R.id.btnShipping).isEnabled());
        assertEquals(View.GONE, empty.findViewById(R.id.txtRekapInfo).getVisibility());
        assertTrue(empty.findViewById(R.id.empty_view).isShown());
    }

    /**
     * Picks a position in one step's spinner, presses that step's search button and returns the
     * activity it starts.
     */
    private <T extends Activity> T choose(Activity step, int spinner, int position, Class<T> next) {
        ((Spinner) step.findViewById(spinner)).setSelection(position);
        click(step, R.id.btnSearch);
        return follow(next);
    }

    @Test
    public void shippingStepsPriceTheCourierAndSendTheOrder() throws Exception {
        View rekap = openRekap();
        rekap.findViewById(R.id.btnShipping).performClick();
        // Shipping with nothing ticked only toasts and starts nothing.
        assertEquals("Silahkan pilih produk terlebih dahulu", toast());
        check(rekap, 0);
        check(rekap, 1);
        rekap.findViewById(R.id.btnShipping).performClick();
        // Rows 0 and 1 hold line ids 1 and 2, passed as one comma list in the "order" extra.
        Intent intent = awaitStarted(OngkirActivity.class);
        assertEquals("1,2", intent.getStringExtra("order"));

        OngkirActivity ongkir = start(OngkirActivity.class, intent);
        // A search of only blanks is rejected like an empty one.
        type(ongkir, R.id.edtSearch, "  ");
        click(ongkir, R.id.btnSearch);
        assertEquals("Silahkan isi kota tujuan", toast());
        type(ongkir, R.id.edtSearch, "bandung");
        click(ongkir, R.id.btnSearch);
        Ongkir2Activity city = follow(Ongkir2Activity.class);
        assertEquals("Kabupaten Bandung", ((Spinner) city.findViewById(R.id.spinnerProvince)).getItemAtPosition(1).toString());
        // Position 1 is only inspected, and position 0 is what gets chosen. The summary at the end
        // shows that position 0 was Bandung, and later Coblong.
        Ongkir3Activity district = choose(city, R.id.spinnerProvince, 0, Ongkir3Activity.class);
        assertEquals("Sukajadi", ((Spinner) district.findViewById(R.id.spinnerDistrict)).getItemAtPosition(1).toString());
        Ongkir4Activity tariff = choose(district, R.id.spinnerDistrict, 0, Ongkir4Activity.class);
        assertEquals("JNE REG - 11000 / kg", ((Spinner) tariff.findViewById(R.id.spinnerCost)).getItemAtPosition(0).toString());
        ShippingMethodActivity shipping = choose(tariff, R.id.spinnerCost, 0, ShippingMethodActivity.class);
        assertEquals("Bandung - Coblong - JNE REG - 11000 / kg", text(shipping, R.id.txtJenis));

        fillShipping(shipping, "Jl. Dago 1\nCoblong", "Dewi");
        click(shipping, R.id.btnSetUp);
        awaitStarted(MainActivity.class);
        assertTrue(shipping.isFinishing());

        JSONObject group = newestOrderGroups().getJSONObject(0);
        assertEquals("DS", group.getString("OrderType"));
        // 650 g + 2 x 150 g is under 1 kg: one kg at 11000
        assertEquals(11000, group.getInt("Ongkir"));
        // The fields are joined with spaces so one assert covers them. The line break typed in the
        // address comes back as # in ShippingAddress.
        assertEquals("Jl. Dago 1#Coblong Dewi 0813 Siti 0811", group.getString("ShippingAddress") + " " + group.getString("ReceiverName")
                + " " + group.getString("ReceiverPhone") + " " + group.getString("SenderName") + " " + group.getString("SenderPhone"));
        // Two of the three recap lines were shipped, so only one is left.
        assertEquals(1, api("select_rekap_order_detail?StoreID=1&DeviceID=demo-device").getJSONArray("data").length());
    }

    @Test
    public void shippingOrderNamesFirstEmptyFieldAndSendsNothing() throws Exception {
        // Starts the last step directly with one line id and a tariff id, skipping the recap and
        // the city, district and tariff steps.
        Intent intent = new Intent(app, ShippingMethodActivity.class).putExtra("order", "1").putExtra("idCost", 1);
        ShippingMethodActivity shipping = start(ShippingMethodActivity.class, intent);
        int[] fields = {R.id.edtAddress, R.id.edtReceiverName, R.id.edtReceiverPhone, R.id.edtSenderName, R.id.edtSenderPhone};
        String[] messages = {"Silahkan isi alamat pengiriman", "Silahkan isi nama  penerima", "Silahkan isi telepon penerima",
                "Silahkan isi nama pengirim", "Silahkan isi telepon pengirim"};
        // Each press must name the first field still empty, and only then is that field filled.
        // The messages must therefore follow the screen's check order, including the double space
        // in the receiver name message.
        for (int i = 0; i < fields.length; i++) {
            click(shipping, R.id.btnSetUp);
            assertEquals(messages[i], toast());
            type(shipping, fields[i], "x");
        }
        // The last field is filled but never submitted, so all three recap lines remain.
        assertEquals(3, api("select_rekap_order_detail?StoreID=1&DeviceID=demo-device").getJSONArray("data").length());
    }
}
