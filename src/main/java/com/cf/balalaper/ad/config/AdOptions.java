/*
 * Holds the options for one ad request: container view, width, height and the number of ads. These
 * are set only through the nested Builder, which writes straight into a single AdOptions instance.
 */
package com.cf.balalaper.ad.config;

import android.view.ViewGroup;

public class AdOptions {

    /**
     * 广告父容器
     */
    private ViewGroup container;

    /**
     * Both stay 0 unless the builder sets them.
     */
    private int adWidth;
    private int adHeight;

    /**
     * 加载广告数量，默认为1，须大于0
     */
    private int loadAdCount = 1;

    /**
     * Private, so instances come only from the Builder.
     */
    private AdOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getLoadAdCount() {
        return loadAdCount;
    }

    public static class Builder {

        /**
         * build returns this very object. A setter called after build changes options already
         * handed out, and repeated build calls return the same instance.
         */
        private final AdOptions options = new AdOptions();

        private Builder() {
        }

        public Builder setAdWidth(int adWidth) {
            this.options.adWidth = adWidth;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.options.container = container;
            return this;
        }

        public AdOptions build() {
            return this.options;
        }

        public Builder setAdHeight(int adHeight) {
            this.options.adHeight = adHeight;
            return this;
        }

        public Builder setLoadAdCount(int loadAdCount) {
            // Rejects zero and negatives, so loadAdCount is always at least 1. The default of 1
            // stays if this is never called.
            if (loadAdCount <= 0) {
                throw new IllegalArgumentException("loadAdCount must > 0");
            }

            this.options.loadAdCount = loadAdCount;
            return this;
        }
    }
}
