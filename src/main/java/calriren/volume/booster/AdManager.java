/*
 * Shows a full-screen interstitial ad behind a splash dialog while the owning activity starts. The
 * constructor stores the activity and the ad in static fields and builds a full-screen splash that
 * cannot be cancelled. The splash is shown only when a connected network is found. The constructor
 * then attaches a listener and requests the ad. When the ad loads, it is shown and a Timer task
 * dismisses the splash about 100 ms later; when loading fails, the splash is dismissed at once.
 * Each new instance overwrites the static fields, and the listener reads those fields, so it acts
 * on whatever the latest instance stored.
 */
package calriren.volume.booster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
    public static InterstitialAd interstitialAd;
    private static Activity activity;
    public static Dialog splashDialog;
    private static Timer timer;
    public static boolean adShown = false;
    private ViewGroup rootView = null;

    /**
     * The static activity is assigned first because both the network check and the dialog
     * constructor read it.
     */
    public AdManager(Activity activityIn, ViewGroup rootViewIn) {
        activity = activityIn;
        rootView = rootViewIn;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        splashDialog = new Dialog(
               activity,
               android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splashDialog.setContentView(R.layout.splash);
        splashDialog.setCancelable(false);

        // With no connected network the splash stays hidden, but the ad is still requested below,
        // so a later load can still show the ad.
        if (isNetworkAvailable()) splashDialog.show();

        // The listener is attached before loadAd runs at the end of the constructor, so the load
        // result reaches it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
                Log.v("TAG", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v("TAG", "onAdFailedToLoad");
                // A failed load only takes down the splash; no retry is made, so the user lands on
                // the activity behind it.
                splashDialog.dismiss();
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdOpened() {
                Log.v("TAG", "onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                Log.v("TAG", "onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                Log.v("TAG", "onAdLoaded");
                super.onAdLoaded();

                // The ad is shown before the splash is removed, so the activity is not exposed in
                // the gap between the two.
                interstitialAd.show();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override public void run() {
                        splashDialog.dismiss();
                        // Cancelling the timer from inside its own task ends the timer thread
                        // after this single run.
                        timer.cancel();
                    }
                }, 100);

            }
        });
        loadAd();
    }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo gives null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a default request and starts an asynchronous load; the outcome arrives through the
     * listener set in the constructor.
     */
    private static void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
