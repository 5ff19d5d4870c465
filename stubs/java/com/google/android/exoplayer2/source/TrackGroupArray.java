package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's TrackGroupArray (not served here); never reported by the
 * MediaPlayer-backed player.
 */
public class TrackGroupArray {
}
