// Stand-in for MediaPlayer-Extended's SimpleRateBasedAdaptationLogic, the adaptation logic handed
// to a DashSource. In this stand-in the platform player reads the stream itself, so there is
// nothing to adapt.
package net.protyposis.android.mediaplayer.dash;

public class SimpleRateBasedAdaptationLogic {
    public SimpleRateBasedAdaptationLogic() {
    }
}
