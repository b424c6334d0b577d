package com.cf.balalaper.modules.previewlist

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.cf.balalaper.utils.Logger
import java.nio.ByteBuffer

/**
 * Copies the audio track of a video file into its own file, without re-encoding, so it can be
 * used as a ringtone.
 */
class AudioExtractor {

    /**
     * [mime] picks the audio track by MIME type; an empty string takes the first audio track.
     * Returns false when the source has no such track or the copy fails.
     */
    fun extract(srcPath: String, mime: String, dstPath: String): Boolean {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(srcPath)
            val track = (0 until extractor.trackCount).firstOrNull {
                val trackMime = extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME) ?: ""
                trackMime.startsWith("audio/") && (mime.isEmpty() || trackMime == mime)
            } ?: return false
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            val out = MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            muxer = out
            val dstTrack = out.addTrack(format)
            out.start()
            val size = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 256 * 1024
            val buffer = ByteBuffer.allocate(size)
            val info = MediaCodec.BufferInfo()
            while (true) {
                info.size = extractor.readSampleData(buffer, 0)
                if (info.size < 0) break
                info.offset = 0
                info.presentationTimeUs = extractor.sampleTime
                info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                out.writeSampleData(dstTrack, buffer, info)
                extractor.advance()
            }
            out.stop()
            return true
        } catch (e: Exception) {
            Logger.logDebug("AudioExtractor", "extract failed: ${e.message}")
            return false
        } finally {
            extractor.release()
            muxer?.release()
        }
    }
}
