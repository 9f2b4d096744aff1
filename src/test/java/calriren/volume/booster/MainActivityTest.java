/*
 * Drives MainActivity under Robolectric through its volume sliders, the donut gauges, the
 * notification-policy-access round trip, the boost button with its background task and the boost
 * notification. Each test builds a fresh activity and reads state back from the shadowed
 * AudioManager, the app's SharedPreferences file and NotificationManager. Timing is advanced by
 * hand: settle() idles the main looper two simulated seconds, and a PausedExecutorService holds
 * AsyncTask work until runAll().
 */
package calriren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] STREAMS = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL};
    private static final int[] SLIDERS = {R.id.system_seekbar, R.id.media_seekbar, R.id.alarm_seekbar,
            R.id.voice_call_seekbar};
    private static final int[] DONUTS = {R.id.system_donut_progress, R.id.media_donut_progress,
            R.id.alarm_donut_progress, R.id.voice_donut_progress};
    private static final String[] KEYS = {"systemVolume", "mediaVolume", "notifyVolume", "voiceCallVolume"};
    /**
     * The four arrays are parallel by stream. SCALES is the percent per volume step each donut is
     * expected to show after rounding: a full system or alarm slider gives 7 × 14.3 = 100.1 → 100,
     * a full media one 15 × 6.65 = 99.75 → 100.
     */
    private static final double[] SCALES = {14.3, 6.65, 14.3, 20.0};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file and keys the app writes, so the test can read what it saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("LameGameVolumeBooster", Context.MODE_PRIVATE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Lets the donut animations run to their end. */
    private static void settle() {
        // idleFor moves the looper's simulated clock on and runs every task due by then; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static AudioManager audio(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private static SeekBar slider(Activity activity, int i) {
        return activity.findViewById(SLIDERS[i]);
    }

    private static float donut(Activity activity, int i) {
        return ((DonutProgress) activity.findViewById(DONUTS[i])).getProgress();
    }

    @Test
    public void mainScreenShowsLiveVolumesAndRereadsThemOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AudioManager audio = audio(activity);
        settle();
        assertEquals(7, slider(activity, 0).getMax());
        assertEquals(15, slider(activity, 1).getMax());
        assertEquals(7, slider(activity, 2).getMax());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), slider(activity, 3).getMax());
        for (int i = 0; i < 4; i++) {
            int volume = audio.getStreamVolume(STREAMS[i]);
            assertEquals(volume, slider(activity, i).getProgress());
            assertEquals(Math.round(volume * SCALES[i]), donut(activity, i), 0);
        }

        int[] live = {3, 10, 5, 4};
        for (int i = 0; i < 4; i++) {
            audio.setStreamVolume(STREAMS[i], live[i], 0);
        }
        // A volume changed outside the activity reaches it only through a pause and resume; the
        // loop below expects onResume to copy each into its slider, donut and preference key, e.g.
        // media 10 × 6.65 = 66.5 → 67.
        controller.pause().resume();
        settle();
        float[] donuts = {43, 67, 72, 80};
        for (int i = 0; i < 4; i++) {
            assertEquals(live[i], prefs.getInt(KEYS[i], -1));
            assertEquals(live[i], slider(activity, i).getProgress());
            assertEquals(donuts[i], donut(activity, i), 0);
        }
    }

    @Test
    public void withoutPolicyAccessSettingsOpenAndComingBackWithoutItCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without notification-policy access, setup starts the system settings screen for a result
        // with request code 13432.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(13432, settings.requestCode);

        // Coming back with access still missing makes the activity finish.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withPolicyAccessTheMainScreenStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Access is granted before the result arrives, so the activity stays; a new activity built
        // afterwards asks for nothing.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());

        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getNextStartedActivityForResult());
    }

    @Test
    public void movingASliderSetsItsStreamSavesItsKeyAndClearsBoosted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (int i = 0; i < 4; i++) {
            // Reset before each slider so each one's clearing of boosted is seen on its own.
            prefs.edit().putBoolean("boosted", true).commit();
            // SeekBar ignores a setProgress to its current value, so the step always differs from
            // it: 2 becomes 1, anything else becomes 2.
            int step = slider(activity, i).getProgress() == 2 ? 1 : 2;
            // From code the listener gets fromUser false, so these checks hold only if the
            // activity acts on such changes too.
            slider(activity, i).setProgress(step);
            settle();
            assertEquals(step, audio(activity).getStreamVolume(STREAMS[i]));
            assertEquals(step, prefs.getInt(KEYS[i], -1));
            assertFalse(prefs.getBoolean("boosted", true));
            assertEquals(Math.round(step * SCALES[i]), donut(activity, i), 0);
        }
    }

    @Test
    public void boostRaisesEveryStreamToItsMaximumAndPostsTheNotification() {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask background work now waits in this executor until runAll, which keeps the boost
        // pending while its dialog is checked.
        ShadowPausedAsyncTask.overrideExecutor(background);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        activity.findViewById(R.id.fabBoost).performClick();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The click vibrates for 50 ms before any background work has run.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // runAll does the background part; settle then runs what it posted back to the main looper
        // and the donut animations.
        background.runAll();
        settle();

        assertFalse(progress.isShowing());
        assertTrue(prefs.getBoolean("boosted", false));
        for (int i = 0; i < 4; i++) {
            int max = audio(activity).getStreamMaxVolume(STREAMS[i]);
            assertEquals(max, audio(activity).getStreamVolume(STREAMS[i]));
            assertEquals(max, slider(activity, i).getProgress());
            assertEquals(max, prefs.getInt(KEYS[i], -1));
            // At least rather than equal: maximum × scale can pass 100, as 7 × 14.3 = 100.1.
            assertTrue(donut(activity, i) >= 100);
        }
        // One boost leaves launch_count at 1 in a fresh preference file.
        assertEquals(1, prefs.getLong("launch_count", 0));
        // 710927 is the notification id the app posts under.
        assertTrue(shadowOf(notifications).getNotification(710927) != null);
    }

    @Test
    public void closingTheScreenDuringABoostStopsTheBoostAndItsDialog() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        controller.get().findViewById(R.id.fabBoost).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();

        // Destroyed while the task is still held in the executor: the dialog must close at once.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        background.runAll();
        settle();
        // Letting the task finish afterwards must open no new dialog and post no notification.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(notifications).getNotification(710927));
    }

    @Test
    public void boostNotificationOpensTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Marks boosted first, the state in which a notification is expected.
        prefs.edit().putBoolean("boosted", true).commit();
        activity.showBoostNotification();

        Notification notification = shadowOf(notifications).getNotification(710927);
        assertEquals("Loudio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("enabled", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                notifications.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals(R.mipmap.status_bar_icon, notification.getSmallIcon().getResId());
        assertEquals(activity.getColor(R.color.colorPrimary), notification.color);

        // The PendingIntent's saved Intent, used to start NotificationActivity as a tap on the
        // notification would.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tapped).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void turnedOffNotificationIsCancelled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs.edit().putBoolean("boosted", true).commit();
        activity.showBoostNotification();
        // Turning notificationIcon off and calling again must cancel the notification already
        // posted.
        prefs.edit().putBoolean("notificationIcon", false).commit();
        activity.showBoostNotification();
        assertNull(shadowOf(notifications).getNotification(710927));
    }
}
