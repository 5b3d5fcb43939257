package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad SDK. */
public class TTAdSdk {
    public static TTAdSdk getAdManager() {
        return new TTAdSdk();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
