// Stand-in for MediaPlayer-Extended's DashSource: a media source for an MPEG-DASH manifest
// (.mpd) uri. The platform player is handed the manifest uri and reads the stream itself (so
// the reader factory has nothing to make); where the platform cannot play DASH it reports an
// error to the player's error listener.
package net.protyposis.android.mediaplayer.a;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.h;

public class g extends h {
    public g(Context context, Uri uri, n readerFactory) {
        super(uri);
    }
}
