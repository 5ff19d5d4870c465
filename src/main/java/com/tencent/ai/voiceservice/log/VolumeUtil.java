package com.tencent.ai.voiceservice.log;

/**
 * Loudness level of a buffer of 16-bit little-endian PCM: its mean power in decibels, in steps of
 * 10 dB (0 for silence, 9 at full scale).
 */
public class VolumeUtil {

    public static int calculate(byte[] buffer, int sizeInBytes) {
        if (buffer == null || sizeInBytes < 2) {
            return 0;
        }
        int samples = Math.min(sizeInBytes, buffer.length) / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // Low byte unsigned, high byte signed, so the short cast keeps the sample's sign.
            int sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double mean = sum / samples;
        if (mean < 1) {
            return 0;
        }
        // Same as (int) log10(mean): samples of amplitude 1000 give mean 1e6 and level 6; full
        // scale 32767 gives 9.
        return (int) (10 * Math.log10(mean) / 10);
    }
}
