// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api) class of the same name: called members only, placeholder ad, no network.
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        public Builder appId(String id) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
