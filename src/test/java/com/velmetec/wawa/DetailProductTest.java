package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.io.File;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.velmetec.wawa.webservice.StoreWS;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import host.LegacyMediaProvider;

/** Job 8: a product's detail, ordering one of its colours, and saving its photo. */
public class DetailProductTest extends JobHarness {

    /** Opens the detail of the ready list's row in category 1 (row 0: Gamis Nusaibah, Lilac 9 and Hitam 1). */
    private DetailProductActivity openDetail(int row) {
        // Shows drawer row 0, takes the list for category 1, waits for its 10 rows and follows the
        // tap to the detail screen.
        ListView list = ProductsTest.categoryList(showRow(openMain(), 0), 1);
        awaitRows(list, 10);
        clickRow(list, row);
        DetailProductActivity detail = follow(DetailProductActivity.class);
        // Waits for the colours to load, since ordering needs a selected colour.
        await(() -> ((Spinner) detail.findViewById(R.id.spinnerColor)).getCount() > 0);
        return detail;
    }

    private static void order(DetailProductActivity detail, int color, String quantity) {
        Spinner spinner = detail.findViewById(R.id.spinnerColor);
        spinner.setSelection(color);
        // Choosing a colour empties the quantity field. Waiting for that keeps the value typed
        // next from being wiped.
        await(() -> ((EditText) detail.findViewById(R.id.edtQuantity)).getText().length() == 0);
        type(detail, R.id.edtQuantity, quantity);
        click(detail, R.id.btnOrder);
    }

    @Test
    public void orderTakesStockOfColourAndRefreshesIt() throws Exception {
        DetailProductActivity detail = openDetail(0);
        assertEquals("Gamis Nusaibah", detail.getTitle().toString());
        assertEquals("IDR 205000", text(detail, R.id.txtPrice));
        assertEquals("720 gram", text(detail, R.id.txtWeight));
        assertEquals("Minimum Pembelian: 1", text(detail, R.id.txtMinimumBuy));
        Spinner spinner = detail.findViewById(R.id.spinnerColor);
        // Each spinner entry is the colour followed by its stock in brackets.
        assertEquals("Hitam (1)", spinner.getItemAtPosition(1).toString());

        spinner.setSelection(1);
        // The quantity hint follows the selected colour's stock, so Hitam with 1 piece gives Max
        // (1).
        await(() -> "Max (1)".equals(((EditText) detail.findViewById(R.id.edtQuantity)).getHint().toString()));

        type(detail, R.id.edtComment, "Ukuran L");
        order(detail, 0, "2");
        answerDialog("Order sudah kami terima. Terima kasih");
        // Ordering 2 Lilac from a stock of 9 leaves 7, and the spinner shows it after the refresh.
        assertEquals("Lilac (7)", spinner.getItemAtPosition(0).toString());

        JSONArray rekap = api("select_rekap_order_detail?StoreID=1&DeviceID=demo-device").getJSONArray("data");
        JSONObject line = rekap.getJSONObject(rekap.length() - 1);
        // The newest recap line holds the product name, colour and quantity under the keys N, C
        // and Q.
        assertEquals("Gamis Nusaibah Lilac 2", line.getString("N") + " " + line.getString("C") + " " + line.getString("Q"));
    }

    @Test
    public void quantityChecksStopTheOrder() throws Exception {
        DetailProductActivity detail = openDetail(0);
        // The rules are tried in turn: an empty quantity, 0 under the minimum of 1, 2 over Hitam's
        // stock of 1, and a number beyond int range.
        order(detail, 0, "");
        assertEquals("Jumlah order harus diisi", toast());
        order(detail, 0, "0");
        assertEquals("Minimum pembelian 1 buah", toast());
        order(detail, 1, "2");
        assertEquals("Maksimum pembelian 1 buah", toast());
        order(detail, 0, "99999999999");
        assertEquals("Jumlah order tidak valid", toast());
        // The recap still has 3 lines, so none of the rejected tries reached the store.
        assertEquals(3, api("select_rekap_order_detail?StoreID=1&DeviceID=demo-device").getJSONArray("data").length());
    }

    @Test
    public void orderOverStockTakenMeanwhileShowsDialog() {
        DetailProductActivity detail = openDetail(0);
        boolean[] taken = new boolean[1];
        // Takes Hitam's only piece straight through StoreWS, so the open screen still shows a
        // stock of 1.
        new StoreWS(detail).insertRekapOrder(12, "Hitam", 1, "-", new StoreWS.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                taken[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        await(() -> taken[0]);
        // Ordering 1 Hitam passes the screen's own check against the stale stock, and the store
        // refuses it.
        order(detail, 1, "1");
        answerDialog("Order anda melebihi stok. Silahkan coba lagi");
    }

    @Test
    public void savePictureStoresTheLoadedPhoto() {
        // Installed before the screen opens, so the saved picture lands in files() for checking.
        LegacyMediaProvider mediaStore = LegacyMediaProvider.install();
        DetailProductActivity detail = openDetail(2);
        await(() -> ((ImageView) detail.findViewById(R.id.imgPhoto)).getDrawable() != null);
        click(detail, R.id.btnSavePicture);
        assertEquals("Gambar berhasil diunduh", toast());
        File photo = mediaStore.files().get(0);
        // The file name joins the row's text fields with underscores, and the file sits in a Wawa
        // folder.
        assertEquals("Gamis Asma_Gamis toyobo_199000.jpg", photo.getName());
        assertEquals("Wawa", photo.getParentFile().getName());
        assertTrue(photo.length() > 0);
    }
}
