package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's TrackSelectionArray (not served here); never reported by the
 * MediaPlayer-backed player.
 */
public class TrackSelectionArray {
}
