package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Timeline (not served here): the playlist timeline; never reported by the MediaPlayer-backed player.
 */
public class Timeline {
}
