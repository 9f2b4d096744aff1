/*
 * Checks the splash dialog that AdManager keeps in a static field when MainActivity is created,
 * relying on the InterstitialAd stub, which answers loadAd on the main looper as loaded or failed
 * from the active network.
 */
package calriren.volume.booster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void withANetworkTheSplashShowsUntilTheAdHasLoaded() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).create();
        Dialog splash = AdManager.splashDialog;
        assertTrue(splash.isShowing());
        // The ad request answers: loaded, so the splash stays 100 ms more (a failed load would
        // have closed it at once).
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isShowing());
        // Waits in wall-clock time, up to 100 rounds of 20 ms, idling the main looper after each,
        // so the splash's dismissal runs once it has been queued.
        for (int i = 0; i < 100 && splash.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(splash.isShowing());
    }

    @Test
    public void withoutANetworkTheSplashNeverShows() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the stubbed ad load fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getShownDialogs().contains(AdManager.splashDialog));
    }
}
