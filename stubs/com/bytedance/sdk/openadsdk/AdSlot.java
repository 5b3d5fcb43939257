package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK. */
public class AdSlot {
    String codeId;

    public static class Builder extends AdSlot {
        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * The orientation is dropped here, while the SDK's builder stores it on the slot.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return this;
        }
    }
}
