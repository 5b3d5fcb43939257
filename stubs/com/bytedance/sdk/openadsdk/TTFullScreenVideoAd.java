package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the ad SDK. */
public class TTFullScreenVideoAd {
    public static TTFullScreenVideoAd lastShown;
    public final String codeId;
    public Activity shownOn;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * Only records the activity; the SDK displays the ad.
     */
    public void showFullScreenVideoAd(Activity activity) {
        shownOn = activity;
        lastShown = this;
    }
}
