// Stand-in for MediaPlayer-Extended's DASH segment reader factory, handed to a DashSource (g).
// In this stand-in the platform player reads the stream itself, so the factory makes nothing.
package net.protyposis.android.mediaplayer.a;

public class n {
    public n() {
    }
}
