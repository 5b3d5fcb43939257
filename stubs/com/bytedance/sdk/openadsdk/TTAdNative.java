package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK. */
public class TTAdNative {
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (adSlot.codeId.isEmpty()) {
            listener.onError(-1, "empty code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.codeId);
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }

    /**
     * Answers at once with a cached ad, where the SDK loads the ad over the network and answers
     * later.
     */
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (adSlot.codeId.isEmpty()) {
            listener.onError(-1, "empty code id");
            return;
        }
        listener.onFullScreenVideoCached(new TTFullScreenVideoAd(adSlot.codeId));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
