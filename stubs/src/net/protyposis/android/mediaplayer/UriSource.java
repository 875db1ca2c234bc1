// Stand-in for MediaPlayer-Extended's UriSource: a media source for a file or stream uri,
// played by the platform player.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;

public class UriSource extends MediaSource {
    /** The platform player gets its context from the view it plays into, so none is kept here. */
    public UriSource(Context context, Uri uri) {
        super(uri);
    }
}
