/*
 * Stand-in for the ads SDK's AdView: the ads SDK is not rebuilt here. A plain view that inflates
 * from the layout and takes loadAd, pause, resume and destroy without touching the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * Ignores attrs, unlike the SDK's AdView, which reads the ad size and unit id there.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
