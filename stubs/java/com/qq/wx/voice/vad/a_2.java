package com.qq.wx.voice.vad;

/**
 * Stand-in for the WeChat voice activity detector (outside library, not served here), under the
 * obfuscated names its caller uses: a(rate, silenceMs, threshold, minSpeechMs, frameMs) sets it up,
 * a(pcm, length) gives 2 while speech is heard and 3 once silence has lasted silenceMs after it,
 * 1 before any speech; a() releases it. Speech is 16-bit PCM frames whose mean level is above
 * threshold times the quietest level seen.
 */
public class a_2 {

    private int sampleRate = 16000;
    private int silenceMs = 700;
    private float threshold = 2.5f;
    private double noiseFloor = -1;
    private boolean speaking;
    private int silentSamples;

    public void a(int rate, int silence, float ratio, int minSpeechMs, int frameMs) {
        sampleRate = rate;
        silenceMs = silence;
        threshold = ratio;
        noiseFloor = -1;
        speaking = false;
        silentSamples = 0;
    }

    public int a(byte[] pcm, int length) {
        int samples = Math.min(length, pcm.length) / 2;
        if (samples == 0) {
            return speaking ? 2 : 1;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            sum += Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
        }
        double level = sum / samples + 1;
        if (noiseFloor < 0 || level < noiseFloor) {
            noiseFloor = level;
        }
        if (level > noiseFloor * threshold) {
            speaking = true;
            silentSamples = 0;
            return 2;
        }
        if (!speaking) {
            return 1;
        }
        silentSamples += samples;
        return silentSamples * 1000L >= (long) silenceMs * sampleRate ? 3 : 2;
    }

    public void a() {
        speaking = false;
        silentSamples = 0;
    }
}
