// Stand-in for the ads SDK's listener (an ad service is not rebuilt here). Every callback is
// empty; AdManager overrides each one and calls super.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
