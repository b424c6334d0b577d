package com.drarivik.cloudconfig.facade;

/**
 * Supplies the business data that CloudConfigFacade hands out.
 */
public interface CloudDataProvider {
    String getDefaultData();

    String getBackupData();

    String getCurrentData();

    String getAltData();
}
