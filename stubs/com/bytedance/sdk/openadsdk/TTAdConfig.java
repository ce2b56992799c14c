// Stand-in for the Pangle SDK (ad service; not rebuilt): loads and plays placeholder full-screen and rewarded videos.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Every setting is discarded, and the built config carries nothing.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean b) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder setGDPR(int gdpr) {
            return this;
        }

        public Builder debug(boolean b) {
            return this;
        }

        public Builder supportMultiProcess(boolean b) {
            return this;
        }

        public Builder coppa(int coppa) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
