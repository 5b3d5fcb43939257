package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK. */
public class MediationAdEcpmInfo {
    /**
     * Shared static, not per-ad.
     */
    public String getEcpm() {
        return MediationRewardManager.showEcpm;
    }
}
