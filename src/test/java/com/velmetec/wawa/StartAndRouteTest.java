/*
 * Starts the splash screen under different device ids and checks where it routes each one. A
 * verified device goes to the main screen with the categories saved locally. Unknown and pending
 * devices go to registration and verification. A blocked device stays on the splash with a
 * message. A failed request shows a retry button that asks again.
 */
package com.velmetec.wawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velmetec.wawa.data.StoreDAO;
import com.velmetec.wawa.model.StoreCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 1: the splash asks verifyUser and routes on the answer. */
public class StartAndRouteTest extends JobHarness {

    @Test
    public void verifiedDeviceCachesCategoriesAndOpensMain() {
        SplashActivity splash = start(SplashActivity.class);
        awaitStarted(MainActivity.class);
        assertTrue(splash.isFinishing());

        List<String> names = new ArrayList<>();
        // The categories are read back from the app's local store, which proves they were saved,
        // not just received. verify_user returns only the asked StoreID's categories.
        for (StoreCategory category : new StoreDAO(app).getStoreCategories()) {
            names.add(category.getStoreCategoryId() + " " + category.getStoreCategoryName());
        }
        assertEquals(List.of("1 Gamis", "2 Hijab", "3 Tas"), names);
    }

    @Test
    public void unknownUnverifiedAndBlockedDevicesRouteElsewhere() {
        device("unknown-device");
        SplashActivity toRegister = start(SplashActivity.class);
        awaitStarted(RegisterActivity.class);
        assertTrue(toRegister.isFinishing());

        device("pending-device");
        SplashActivity toVerify = start(SplashActivity.class);
        awaitStarted(VerificationActivity.class);
        assertTrue(toVerify.isFinishing());

        // A blocked device shows its message with no retry layout. It starts no activity and the
        // splash stays open.
        device("blocked-device");
        SplashActivity splash = start(SplashActivity.class);
        await(() -> text(splash, R.id.txtMessage).equals(splash.getString(R.string.msg_blocked)));
        assertEquals(View.GONE, splash.findViewById(R.id.layoutRetry).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void failedRequestShowsRetryAndRetryAsksAgain() throws Exception {
        server.stop();
        SplashActivity splash = start(SplashActivity.class);
        View retry = splash.findViewById(R.id.btnRetry);
        await(retry::isShown);
        // A failed request shows both the retry button and the network error toast.
        assertEquals(splash.getString(R.string.error_network), toast());

        startServer();
        retry.performClick();
        // Pressing retry hides the button at once, before the new answer arrives.
        assertEquals(View.GONE, retry.getVisibility());
        awaitStarted(MainActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.layoutRetry).getVisibility());
    }
}
