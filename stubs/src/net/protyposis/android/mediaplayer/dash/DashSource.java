// Stand-in for MediaPlayer-Extended's DashSource: a media source for an MPEG-DASH manifest
// (.mpd) uri. The platform player is handed the manifest uri and reads the stream itself (so
// the adaptation logic has nothing to do); where the platform cannot play DASH it reports an
// error to the player's error listener.
package net.protyposis.android.mediaplayer.dash;

import android.content.Context;
import android.net.Uri;

import net.protyposis.android.mediaplayer.MediaSource;

public class DashSource extends MediaSource {
    public DashSource(Context context, Uri uri, SimpleRateBasedAdaptationLogic adaptationLogic) {
        super(uri);
    }
}
