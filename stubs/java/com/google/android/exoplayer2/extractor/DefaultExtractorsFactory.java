package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer's DefaultExtractorsFactory (not served here): MediaPlayer picks the
 * container format by itself.
 */
public class DefaultExtractorsFactory {
}
