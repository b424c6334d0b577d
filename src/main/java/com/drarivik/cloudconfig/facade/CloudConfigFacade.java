/*
 * Static front that forwards four data getters to a single CloudDataProvider registered through
 * init. Each getter returns "" while no provider is registered.
 */
package com.drarivik.cloudconfig.facade;

/**
 * 云匣子业务数据获取接口
 */
public class CloudConfigFacade {
    private static CloudDataProvider delegate;

    public static String getDefaultData() {
        return delegate != null ? delegate.getDefaultData() : "";
    }

    public static void init(CloudDataProvider dataProvider) {
        // Only the first provider is kept, and later init calls are ignored.
        if (delegate == null) {
            delegate = dataProvider;
        }
    }

    public static String getBackupData() {
        return delegate != null ? delegate.getBackupData() : "";
    }

    public static String getCurrentData() {
        return delegate != null ? delegate.getCurrentData() : "";
    }

    public static String getAltData() {
        return delegate != null ? delegate.getAltData() : "";
    }
}
