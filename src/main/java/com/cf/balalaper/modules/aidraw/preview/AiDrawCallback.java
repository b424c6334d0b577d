/*
 * Single-method callback signalled through onFinished with no arguments.
 */
package com.cf.balalaper.modules.aidraw.preview;

public interface AiDrawCallback {
    void onFinished();
}
