package calriren.volume.booster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the boost notification: brings the user back to the main screen.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing main screen rather than stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing leaves this screen out of the back stack.
        finish();
    }
}
