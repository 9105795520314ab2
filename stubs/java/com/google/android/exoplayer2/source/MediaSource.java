/*
 * Stand-in for ExoPlayer 2.11's MediaSource: a Uri and the data source factory that opens it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class MediaSource {

    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    MediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public InputStream open() throws IOException {
        return dataSourceFactory.open(uri);
    }
}
