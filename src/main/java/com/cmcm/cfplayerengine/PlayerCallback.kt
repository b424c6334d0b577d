/*
 * Receives playback events from the engine; every method is open with an empty body, so a listener
 * overrides only what it needs. URLs arrive with the cache prefix stripped, decodeMode is 1 for
 * hardware and 0 for software decoding, and onProgress runs on the engine's Timer thread.
 */
package com.cmcm.cfplayerengine

abstract class PlayerCallback {
    open fun onStart() {

    }

    open fun onBufferingUpdate(percent: Int) {

    }

    open fun onProgress(getCurrentPosition: Long, progressPercent: Int) {

    }

    open fun onPrepared(duration: Long, width: Int, height: Int) {

    }

    open fun onPrepareTimeout(withoutCacheUrl: String) {

    }

    open fun onPlayTimeout(videoUrl: String, playTimeoutRetryCnt: Int, decodeMode: Int) {

    }

    open fun onError(videoUrl: String, what: Int, extra: Int, decodeMode: Int) {

    }

    open fun onRenderStart(
        videoUrl: String,
        prepareCostTime: Long,
        playCostTime: Long,
        totalCostTime: Long,
        decodeMode: Int
    ) {

    }

    open fun onPause() {

    }

    open fun onPlayFailed(videoUrl: String, hardPlayTimeoutRetryCnt: Int, s: Int) {

    }


    open fun onErrorRetryExhausted(withoutCacheUrl: String, what: Int, extra: Int, decodeMode: Int) {

    }

    open fun onCompletion() {

    }
}
