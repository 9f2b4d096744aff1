/*
 * Checks the TOSAccepted gate of TOSActivity: without the flag a dialog with linked policy text
 * opens, accepting stores the flag and hands off to MainActivity, and declining, cancelling or
 * Back each finish with nothing stored; with the flag set the dialog is skipped.
 */
package calriren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TOSActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("LameGameVolumeBooster", Context.MODE_PRIVATE);

    private static void assertStartsMain(TOSActivity activity) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptSavesAndOpensMain() {
        TOSActivity activity = Robolectric.buildActivity(TOSActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.ppText);
        Spanned policy = (Spanned) text.getText();
        // URL spans show the policy text carries links; LinkMovementMethod is what lets a tap
        // follow them.
        assertTrue(policy.getSpans(0, policy.length(), URLSpan.class).length > 0);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        dialog.findViewById(R.id.acceptButton).performClick();

        assertTrue(prefs.getBoolean("TOSAccepted", false));
        assertFalse(dialog.isShowing());
        assertStartsMain(activity);
    }

    @Test
    public void onceAcceptedLaunchGoesStraightToMain() {
        prefs.edit().putBoolean("TOSAccepted", true).commit();
        TOSActivity activity = Robolectric.buildActivity(TOSActivity.class).setup().get();
        // Robolectric clears its dialog record between tests, so null means this launch opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        assertStartsMain(activity);
    }

    @Test
    public void declineBackOrCancelCloseAndSaveNothing() {
        TOSActivity declined = Robolectric.buildActivity(TOSActivity.class).setup().get();
        // Each refusal uses a fresh activity; the latest dialog is the one it just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButton).performClick();
        assertTrue(declined.isFinishing());

        TOSActivity cancelled = Robolectric.buildActivity(TOSActivity.class).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel delivers its cancel message through a handler, so the looper must run
        // before the activity can react.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());

        TOSActivity backed = Robolectric.buildActivity(TOSActivity.class).setup().get();
        // Back is sent to the activity itself, which must finish on it.
        backed.onBackPressed();
        assertTrue(backed.isFinishing());

        // contains rather than getBoolean: even a stored false would fail.
        assertFalse(prefs.contains("TOSAccepted"));
        // Declining starts no activity.
        assertNull(shadowOf(declined).getNextStartedActivity());
    }
}
