package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackParameters (not served here): the speed and pitch; never reported by the MediaPlayer-backed player.
 */
public class PlaybackParameters {
}
