// Stand-in for the Facebook Audience Network interstitial: an ad service is not rebuilt here, so
// no ad ever loads, isAdLoaded() stays false and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
