package tour.overlay;

import android.graphics.Color;

/**
 * The round marker a TourGuide draws over the centre of the view it plays on.
 */
public class Pointer {
    public int color = Color.WHITE;

    public Pointer() {
    }

}
