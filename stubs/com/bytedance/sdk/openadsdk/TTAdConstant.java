package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK. */
public interface TTAdConstant {
    int VERTICAL = 1;
}
