/*
 * Decides when to show a rate-the-app dialog, keeping its launch counter and opt-out flag in the
 * same preferences file the main screen uses. shouldShowRate returns true without showing anything
 * once dontshowagain is set. Otherwise it checks the stored count, increments it and shows the
 * dialog when the count reaches five, returning false only then. In the dialog, rate opens the
 * store page and sets dontshowagain, while later resets launch_count to zero.
 */
package calriren.volume.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RateHelper {

    /**
     * launchCount is static, so it resets only when the process restarts. The dialog shows on the
     * first call in each process, before the count is loaded; a first call that brings the count to
     * five shows it once.
     */
    private static long launchCount = 0;

    public static Boolean shouldShowRate(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("LameGameVolumeBooster", Context.MODE_PRIVATE);

        Boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);

        if (dontShowAgain)
            return true;

        // increment launch counter
        final SharedPreferences.Editor editor = prefs.edit();
        // The stored count is read before the increment below, so only stored values 0 to 3
        // qualify. With a stored 4 this is skipped, the count becomes 5 and the later branch shows
        // the dialog instead.
        if (launchCount == 0 && prefs.getLong("launch_count", 0) < 4) {
            showRateDialog(context, editor);
        }

        // From here on launchCount is the stored count plus one; for example a stored 2 becomes 3,
        // which stays below five and returns true.
        launchCount = prefs.getLong("launch_count", 0) + 1;

        editor.putLong("launch_count", launchCount);
        editor.commit();


        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

        if (launchCount >= 5) {

            showRateDialog(context, editor);
            editor.putLong("date_firstlaunch", System.currentTimeMillis());
            editor.commit();
            return false;
        }

        return true;

    }

    /**
     * The dialog writes through the editor passed in by the caller. Pressing later sets
     * launch_count back to 0, so in a new process the first-call check in shouldShowRate qualifies
     * again.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);

        Button rate_button = dialog.findViewById(R.id.i_love_it);
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.volume.booster")));
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        Button laterButton = dialog.findViewById(R.id.maybe_later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset the launch count
                editor.putLong("launch_count",0);
                editor.commit();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
