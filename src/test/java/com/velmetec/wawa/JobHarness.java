package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

/**
 * Runs the app under Robolectric against the store stand-in, started here on this machine for each
 * test from its seed, with the demo device's ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {

    protected StoreServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device("demo-device");
        server = new StoreServer(new File(System.getProperty("stubs.dir"), "storeserver"), StoreServer.PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void device(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until done holds, while the app's requests go out and come back. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** The next activity that the app starts, which must be of that type. */
    protected Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the activity that the app asked for, as the host does. */
    protected <T extends Activity> T follow(Class<T> type) {
        return start(type, awaitStarted(type));
    }

    /** The splash for the demo device, then the main screen that it opens. */
    protected MainActivity openMain() {
        start(SplashActivity.class);
        return follow(MainActivity.class);
    }

    /** Picks a row of the main screen's drawer and gives the fragment it shows. */
    protected Fragment showRow(MainActivity main, int row) {
        ListView drawer = main.findViewById(R.id.listDrawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the list shows that many rows besides its footers. */
    protected static void awaitRows(ListView list, int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Fills ShippingMethodActivity's form; the phones and the sender are the same in every test. */
    protected static void fillShipping(Activity form, String address, String receiverName) {
        type(form, R.id.edtAddress, address);
        type(form, R.id.edtReceiverName, receiverName);
        type(form, R.id.edtReceiverPhone, "0813");
        type(form, R.id.edtSenderName, "Siti");
        type(form, R.id.edtSenderPhone, "0811");
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog with that message and presses its positive button. */
    protected static void answerDialog(String message) {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView view = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return dialog.isShowing() && view != null && message.equals(view.getText().toString());
        });
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the stand-in, lets the request that starts fail on that page, starts it again and presses Retry. */
    protected void failThenRetry(View page, Runnable request) throws Exception {
        server.stop();
        request.run();
        View retry = page.findViewById(R.id.btnRetry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        startServer();
        retry.performClick();
        await(() -> page.findViewById(R.id.layoutRetry).getVisibility() == View.GONE);
    }

    /** Reads the stand-in's state through its own API, as a later read by the app would. */
    protected static JSONObject api(String callAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + StoreServer.PORT + "/api/" + callAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
