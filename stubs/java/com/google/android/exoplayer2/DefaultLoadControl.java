package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's DefaultLoadControl (not served here): the buffering settings; MediaPlayer buffers by itself.
 */
public class DefaultLoadControl {
}
