package calriren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("LameGameVolumeBooster", Context.MODE_PRIVATE);
    private MainActivity activity;

    /** RateHelper.launchCount lives as long as the process, and so between tests. */
    private static void setLaunchCount(long count) throws Exception {
        Field launchCount = RateHelper.class.getDeclaredField("launchCount");
        launchCount.setAccessible(true);
        // setLong with a null target writes a static field; it throws unless launchCount is static
        // and of type long, float or double.
        launchCount.setLong(null, count);
    }

    private static Dialog shownRateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The i_love_it button tells the rate dialog apart from any other dialog shown last.
        assertTrue(dialog.findViewById(R.id.i_love_it) != null);
        return dialog;
    }

    @Before
    public void launchMain() {
        // With policy access the main screen opens no settings screen, so the store page is the
        // only activity that a test sees started.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before the activity is built, since the access check happens during its setup.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstCheckPromptsAndILoveItOpensTheStoreAndStopsPrompts() throws Exception {
        setLaunchCount(0);
        RateHelper.shouldShowRate(activity);
        Dialog dialog = shownRateDialog();

        dialog.findViewById(R.id.i_love_it).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertFalse(dialog.isShowing());

        setLaunchCount(0);
        prefs.edit().putLong("launch_count", 10).commit();
        assertTrue(RateHelper.shouldShowRate(activity));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void countReachingFivePromptsAndMaybeLaterResetsIt() throws Exception {
        setLaunchCount(1);
        // With launchCount 1, a stored count of 2 prompts nothing while 4 prompts.
        prefs.edit().putLong("launch_count", 2).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(RateHelper.shouldShowRate(activity));
        assertSame(before, ShadowDialog.getLatestDialog());

        prefs.edit().putLong("launch_count", 4).commit();
        assertFalse(RateHelper.shouldShowRate(activity));
        Dialog dialog = shownRateDialog();

        dialog.findViewById(R.id.maybe_later).performClick();
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertFalse(dialog.isShowing());
    }
}
