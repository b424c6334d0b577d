/*
 * Holds a byte sample buffer plus scale, band and count values; the one-argument constructor
 * leaves those three at zero.
 */
package com.cf.balalaper.modules.music.data;

public final class AudioData
{
    public int bands;
    public int count;
    public byte[] samples;
    public double scale;
    
    public AudioData(final byte[] samples) {
        this.samples = samples;
    }
    
    public AudioData(final byte[] samples, final double scale, int bands, final int count) {
        this.samples = samples;
        this.scale = scale;
        // Non-positive band counts become 4.
        if (bands <= 0) {
            bands = 4;
        }
        this.bands = bands;
        this.count = count;
    }
}
