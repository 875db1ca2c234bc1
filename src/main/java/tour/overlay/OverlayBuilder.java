/*
 * Holds the settings for a tour overlay: whether it is touchable and dismissed on touch, its
 * color, the shape of the highlight hole, a click listener and animations. Fields are public, and
 * the setters return the builder so calls can be chained.
 */
package tour.overlay;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

public class OverlayBuilder {
    public boolean dismissOnTouch;
    public int overlayColor;
    public View.OnClickListener clickListener;
    public HoleShape holeShape;
    public boolean touchable;
    public Animation enterAnimation;
    public Animation exitAnimation;
    /**
     * -1 is the default before any highlight id is set.
     */
    public int highlightId = -1;

    public enum HoleShape {
        Circle, Rectangle, NoHole
    }

    public OverlayBuilder() {
        // Defaults to a touchable overlay with a fixed overlay color and a circular hole;
        // dismissOnTouch stays false.
        this(true, Color.parseColor("#55000000"), OverlayBuilder.HoleShape.Circle);
    }

    public OverlayBuilder(boolean touchable, int overlayColor, HoleShape holeShape) {
        this.touchable = touchable;
        this.overlayColor = overlayColor;
        this.holeShape = holeShape;
    }



    /**
     * Each setter returns this so calls chain; fields without setters are set directly.
     */
    public OverlayBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OverlayBuilder setHoleShape(HoleShape holeShape) {
        this.holeShape = holeShape;
        return this;
    }

    public OverlayBuilder setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

}
