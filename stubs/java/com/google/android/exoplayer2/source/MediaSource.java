package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's MediaSource (not served here): what a player prepares.
 */
public interface MediaSource {
}
