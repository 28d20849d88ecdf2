/*
 * The tests drive the registration and verification screens through JobHarness helpers. They check
 * the visible outcome, such as toasts and started activities, and then read the store's replies
 * through api and server to confirm what the screens sent or held back.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;

/** Jobs 2 and 3: registering a new device and verifying it with the code the store sends. */
public class AccountTest extends JobHarness {

    /**
     * Types name, phone and address in that order, taps register, and returns the screen so the
     * caller can check whether it finished.
     */
    private RegisterActivity fillRegistration(String name, String phone, String address) {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edtName, name);
        type(register, R.id.edtPhone, phone);
        type(register, R.id.edtAddress, address);
        click(register, R.id.btnRegister);
        return register;
    }

    @Test
    public void registerSendsUserAndReopensSplash() throws Exception {
        // A device id the store has not registered yet, so registration is accepted.
        device("new-device");
        RegisterActivity register = fillRegistration("Rina & Co", "0812 345", "Jl. Mawar 3");
        awaitStarted(SplashActivity.class);
        assertTrue(register.isFinishing());
        assertNotNull(server.verificationCode("new-device"));
        // The ampersand in the name must survive encoding, which shows the fields reached the
        // store intact.
        assertEquals("Rina & Co", api("select_biodata?StoreID=1&DeviceID=new-device").getString("UserName"));
        assertEquals(0, api("verify_user?StoreID=1&DeviceID=new-device").getInt("isVerified"));
    }

    @Test
    public void registerFailsForKnownDevice() {
        // No device is chosen, so the harness default is used, which the store already knows;
        // registration is refused and no screen starts.
        fillRegistration("Siti", "0811", "Jl. Melati");
        awaitToast("Gagal Mendaftar");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerNamesFirstEmptyFieldAndSendsNothing() {
        device("new-device");
        // The checks go name, then address, then phone, which differs from the order the fields
        // are typed in.
        fillRegistration("", "", "");
        assertEquals("Nama harus diisi", toast());
        fillRegistration("Rina", "", "");
        assertEquals("Alamat harus diisi", toast());
        fillRegistration("Rina", "", "Jl. Mawar");
        assertEquals("Nomor Telepon harus diisi", toast());
        // No code was issued for the device, so none of the three rejected tries reached the
        // store.
        assertNull(server.verificationCode("new-device"));
    }

    @Test
    public void verificationResendsAfterLockAndActivatesWithCode() throws Exception {
        device("pending-device");
        VerificationActivity verification = start(VerificationActivity.class);
        Button resend = verification.findViewById(R.id.btn_resend);
        assertFalse(resend.isEnabled());
        // The resend button stays locked at first, and idling the main looper through 20 seconds
        // of clock time unlocks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(resend.isEnabled());

        resend.performClick();
        awaitToast("Verifikasi kode terbaru telah terkirim ke nomor whatsapp anda");
        assertFalse(resend.isEnabled());
        // The code is read after the resend, so it is the newest one the store issued.
        String code = server.verificationCode("pending-device");

        // Picks a code that surely differs from the real one, whatever that is.
        type(verification, R.id.edt_verification_code, code.equals("0000") ? "1111" : "0000");
        awaitToast("Kode verifikasi tidak sesuai");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Typing the right code alone, with no button tap, sends the verification and reopens the
        // splash screen.
        type(verification, R.id.edt_verification_code, code);
        awaitStarted(SplashActivity.class);
        assertEquals(1, api("verify_user?StoreID=1&DeviceID=pending-device").getInt("isVerified"));
    }
}
