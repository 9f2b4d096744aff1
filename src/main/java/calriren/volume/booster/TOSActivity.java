/*
 * Gate activity that shows a full-screen privacy policy dialog until the user accepts it, then
 * hands off to MainActivity. On create it reads TOSAccepted from the shared preferences file; if
 * the flag is already set, it starts MainActivity and finishes without showing anything. Accepting
 * stores the flag, dismisses the dialog, starts MainActivity and finishes. Declining, cancelling
 * the dialog or pressing back finishes the activity without storing anything. The dialog is kept
 * in a field so onDestroy can dismiss it.
 */
package calriren.volume.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TOSActivity extends AppCompatActivity {


    public static String prefsName = "LameGameVolumeBooster";
    public static String tosAcceptedKey = "TOSAccepted";
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        showPrivacyDialog(this, prefs);

    }

    @Override
    public void onBackPressed() {
    finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, so it is not left
        // attached to a finished activity.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }



    /**
     * The accepted check runs before any view work, so a returning user never sees the dialog. The
     * editor is created up front so the accept handler can use it later.
     */
    public void showPrivacyDialog(Context context, SharedPreferences prefs) {
        final SharedPreferences.Editor editor = prefs.edit();

        boolean accepted = prefs.getBoolean("TOSAccepted", false);
        if (accepted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        // create dialog
        dialog = new Dialog(context,   android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

        LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ppLayout = mInflater.inflate(R.layout.privacy_policy, null);

        TextView ppText = ppLayout.findViewById(R.id.ppText);

        // pp_text is parsed as HTML, and LinkMovementMethod makes any links in it respond to taps.
        ppText.setText(Html.fromHtml(getString(R.string.pp_text)));
        ppText.setMovementMethod(LinkMovementMethod.getInstance());


        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(ppLayout);

        // ppText formatting
        TextView ppText2 = dialog.findViewById(R.id.ppText);
        ppText2.setText(Html.fromHtml(getString(R.string.pp_text)));

        // accept button
        Button acceptButton = dialog.findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editor != null) {
                    editor.putBoolean("TOSAccepted", true);
                    // commit writes synchronously, so the flag is already stored when MainActivity
                    // starts and on the next launch.
                    editor.commit();
                    editor.apply();

                }
                dialog.dismiss();
                // start activity
                startActivity(new Intent(TOSActivity.this, MainActivity.class));
                finish();
            }
        });

        // decline button
        Button declineButton = dialog.findViewById(R.id.declineButton);
        // Declining stores nothing, so the dialog appears again on the next launch.
        declineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });


        // A back press while the dialog is showing cancels it, since it stays cancelable; the
        // activity then finishes just as it does on decline.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        // show the dialog
        dialog.show();
    }
}
