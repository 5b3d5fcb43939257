package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK. */
public class MediationRewardManager {
    public static String showEcpm;

    public boolean isReady() {
        // Always true; the SDK reports whether an ad loaded.
        return true;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm == null ? null : new MediationAdEcpmInfo();
    }
}
