/*
 * Each test opens the splash and main screen for the demo device, picks a drawer row with showRow,
 * then waits on views that fill from the local store server's answers. The drawer test checks
 * which fragment each row shows, the title and the row highlight. The receipt test steps both ways
 * through the receipts. The biodata tests update the profile, check the validation toasts, and
 * read the server back through api to see what was stored. The contact and how-to tests check the
 * text those pages show.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmetec.wawa.fragment.BiodataFragment;
import com.velmetec.wawa.fragment.ContactFragment;
import com.velmetec.wawa.fragment.HowToOrderFragment;
import com.velmetec.wawa.fragment.ListOrderHistoryFragment;
import com.velmetec.wawa.fragment.ListOrderRecapFragment;
import com.velmetec.wawa.fragment.POProductFragment;
import com.velmetec.wawa.fragment.ReadyProductFragment;
import com.velmetec.wawa.fragment.RekapOrderFragment;
import com.velmetec.wawa.fragment.ResiFragment;

import org.junit.Test;

/** Job 4, the main screen's drawer, and the drawer's plain pages: jobs 14 to 17. */
public class MainScreenTest extends JobHarness {

    @Test
    public void eachDrawerRowShowsItsFragmentAndIsChecked() {
        MainActivity main = openMain();
        // Indexed by drawer row, so fragments[row] is the class showRow must return for that row.
        Class<?>[] fragments = {ReadyProductFragment.class, POProductFragment.class, RekapOrderFragment.class,
                ListOrderRecapFragment.class, ListOrderHistoryFragment.class, ResiFragment.class,
                BiodataFragment.class, ContactFragment.class, HowToOrderFragment.class};
        ListView drawer = main.findViewById(R.id.listDrawer);
        int primary = main.getResources().getColor(R.color.colorPrimary);
        // Row 0's fragment is already shown when the main screen opens, before any click.
        assertEquals(ReadyProductFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        // Walking from the last row down to row 0 makes every click change the page, including the
        // final one back to the opening fragment.
        for (int row = fragments.length - 1; row >= 0; row--) {
            Fragment fragment = showRow(main, row);
            assertEquals(fragments[row], fragment.getClass());
            assertTrue(fragment.getView().isShown());
            // getView with a null convertView builds a fresh row from the adapter's current state,
            // so it reflects the newly checked row.
            String title = text(drawer.getAdapter().getView(row, null, drawer), R.id.txtTitle);
            assertEquals(title, main.getTitle().toString());
            for (int other = 0; other < fragments.length; other++) {
                TextView rowTitle = drawer.getAdapter().getView(other, null, drawer).findViewById(R.id.txtTitle);
                // Only the picked row's title may take colorPrimary; any other row still in that
                // colour fails here.
                assertEquals(other == row, rowTitle.getCurrentTextColor() == primary);
            }
        }
    }

    @Test
    public void resiShowsNewestAndStepsThroughReceipts() {
        View resi = showRow(openMain(), 5).getView();
        Button prev = resi.findViewById(R.id.btnPrev);
        Button next = resi.findViewById(R.id.btnNext);
        // The page opens on the newest receipt, number 4.
        await(() -> text(resi, R.id.txtResi).startsWith("Resi 4"));

        // A click past the newest receipt disables Next and leaves receipt 4 shown.
        next.performClick();
        await(() -> !next.isEnabled());
        assertTrue(text(resi, R.id.txtResi).startsWith("Resi 4"));
        // Prev steps from 4 to 3, 2 and 1, and Next stays enabled while a newer receipt is behind.
        for (int resiId = 3; resiId >= 1; resiId--) {
            prev.performClick();
            String shown = "Resi " + resiId;
            await(() -> text(resi, R.id.txtResi).startsWith(shown));
            assertTrue(next.isEnabled());
        }
        // A click past the oldest receipt disables Prev; Next from receipt 1 then shows 2 and
        // enables Prev again.
        prev.performClick();
        await(() -> !prev.isEnabled());
        next.performClick();
        await(() -> text(resi, R.id.txtResi).startsWith("Resi 2"));
        assertTrue(prev.isEnabled());
    }

    @Test
    public void biodataLoadsAndUpdates() throws Exception {
        MainActivity main = openMain();
        View biodata = showRow(main, 6).getView();
        await(() -> text(biodata, R.id.edtName).equals("Siti Aminah"));
        assertEquals("Jl. Melati No. 5, Jakarta", text(biodata, R.id.edtAddress));
        assertEquals("081234567890", text(biodata, R.id.edtPhone));

        ((EditText) biodata.findViewById(R.id.edtAddress)).setText("Jl. Kenari 7 & 8");
        // The ampersand checks that the address reaches the server whole; api then reads it back
        // as the app would.
        biodata.findViewById(R.id.btnUpdate).performClick();
        awaitToast("Biodata telah diperbaharui");
        assertEquals("Jl. Kenari 7 & 8", api("select_biodata?StoreID=1&DeviceID=demo-device").getString("UserAddress"));

        // the screen turns while the next update is on its way, and its answer comes to a fragment gone
        ((EditText) biodata.findViewById(R.id.edtAddress)).setText("Jl. Kenari 9");
        biodata.findViewById(R.id.btnUpdate).performClick();
        // Recreating the activity destroys the fragment while the second update is still in
        // flight.
        main.recreate();
        // The sleep gives the request time to finish off the main thread, and the idle then
        // delivers its answer to the destroyed fragment; the test passes only if that does not
        // throw and the server kept the new address.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jl. Kenari 9", api("select_biodata?StoreID=1&DeviceID=demo-device").getString("UserAddress"));
    }

    @Test
    public void biodataNamesFirstEmptyField() throws Exception {
        View biodata = showRow(openMain(), 6).getView();
        await(() -> text(biodata, R.id.edtName).equals("Siti Aminah"));
        // Each case gives name, phone, address and the expected toast, with exactly one field
        // blank.
        String[][] cases = {{"", "x", "x", "Nama harus diisi"}, {"x", "x", "", "Alamat harus diisi"}, {"x", "", "x", "Nomor Telepon harus diisi"}};
        for (String[] c : cases) {
            ((EditText) biodata.findViewById(R.id.edtName)).setText(c[0]);
            ((EditText) biodata.findViewById(R.id.edtPhone)).setText(c[1]);
            ((EditText) biodata.findViewById(R.id.edtAddress)).setText(c[2]);
            biodata.findViewById(R.id.btnUpdate).performClick();
            // The toast is read without waiting, so the check must raise it synchronously on the
            // click.
            assertEquals(c[3], toast());
        }
        // The stored name is still the loaded one, so the blank-name case never reached the
        // server.
        assertEquals("Siti Aminah", api("select_biodata?StoreID=1&DeviceID=demo-device").getString("UserName"));
    }

    @Test
    public void contactShowsStore() {
        View contact = showRow(openMain(), 7).getView();
        // The store name is the signal that the page has loaded; the later fields are read right
        // after it without waiting.
        await(() -> text(contact, R.id.txtToko).equals("Wawa Collection"));
        assertEquals("Jl. Kenanga No. 12\nTebet, Jakarta Selatan 12810", text(contact, R.id.txtAddress));
        assertEquals("halo@wawa.example", text(contact, R.id.txtEmail));
        assertEquals("021-8301234", text(contact, R.id.txtHP));
        assertEquals("D4A1B2C3\n(BBM)", text(contact, R.id.txtBBM));
        // Only the start of the account text is checked, up to the beginning of the second bank
        // line.
        assertTrue(text(contact, R.id.txtRekening).startsWith("BCA 1234567890 a.n. Wawa Collection\nMandiri"));
        assertEquals("wawa.example", text(contact, R.id.txtWebsite));
        assertEquals("Buka Senin-Sabtu 09.00-17.00\nMinggu libur", text(contact, R.id.txtNote));
    }

    @Test
    public void howToOrderShowsItsText() {
        View howTo = showRow(openMain(), 8).getView();
        // The heading is checked right after showRow, without waiting.
        assertTrue(howTo.isShown());
        assertTrue(((TextView) ((android.view.ViewGroup) howTo).getChildAt(0)).getText().toString().startsWith("Cara Order"));
    }
}
