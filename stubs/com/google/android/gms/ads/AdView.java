package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner view (ad services are not rebuilt): an empty view that can
 * sit in a layout and takes load requests without showing any ad.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, unlike the real banner, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
