package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Stand-in for ExoPlayer's ExtractorMediaSource (not served here): the media's address, which
 * the MediaPlayer-backed player opens.
 */
public class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * Only the uri is kept and the other arguments are ignored, unlike ExoPlayer, which loads with
     * them.
     */
    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                Object eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
