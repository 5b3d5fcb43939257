/*
 * Loads a full-screen video ad for the given code id through the ad SDK. Once the SDK reports the
 * ad cached, it is shown on whichever activity is on top. Load failures are only logged.
 */
package com.drarilia.wallpaper.media;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class GromoreAdUtil {
    public void showChaPing(String code) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(code).build();
        TTAdSdk.getAdManager().createAdNative(ActivityUtils.getTopActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("chaping load fail: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // The top activity is looked up again when the ad is ready, not when it was
                // requested.
                ad.showFullScreenVideoAd(ActivityUtils.getTopActivity());
            }
        });
    }
}
