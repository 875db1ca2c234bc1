// Stand-in for MediaPlayer-Extended's MediaSource: a source of media that the app's player
// plays. In this stand-in a source is the uri that the platform player (android.media.MediaPlayer,
// through android.widget.VideoView) opens.
package net.protyposis.android.mediaplayer;

import android.net.Uri;

public abstract class MediaSource {
    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    /** The uri the platform player opens. */
    public Uri getUri() {
        return uri;
    }
}
