// Stand-in for the support library's AppCompatActivity, which no reachable registry serves.
// A plain Activity: the app calls nothing beyond it.
package android.support.v7.app;

import android.app.Activity;

/**
 * A plain Activity that accepts any theme, unlike AppCompatActivity, which throws without an
 * AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
