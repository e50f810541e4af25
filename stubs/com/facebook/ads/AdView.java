// Stand-in for the Facebook Audience Network banner: an ad service is not rebuilt here, so this
// view serves no ad, touches no network and stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
