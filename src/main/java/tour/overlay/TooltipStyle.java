/*
 * Describes a tour tooltip's appearance and text: gravity, text color, description, background
 * color, shadow and enter animation. Defaults come from field initializers, and the chained
 * setters return the same instance.
 */
package tour.overlay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;

public class TooltipStyle {
    public int gravity = Gravity.CENTER;
    public int textColor = Color.WHITE;
    public String description;
    public int backgroundColor = Color.parseColor("#455A64");
    public boolean shadow;
    public Animation enterAnimation;

    /**
     * Sets only gravity and text color; the background color keeps its field default, and shadow
     * stays false.
     */
    public TooltipStyle(int gravity, int textColor) {
        this.gravity = gravity;
        this.textColor = textColor;
    }

    /**
     * Assigns gravity and text color explicitly in the constructor, after the field initializers
     * have already run.
     */
    public TooltipStyle() {
        this.gravity = Gravity.CENTER;
        this.textColor = Color.parseColor("#FFFFFF");
    }

    /**
     * The description is null until this is called.
     */
    public TooltipStyle setDescription(String description) {
        this.description = description;
        return this;
    }

    public TooltipStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TooltipStyle setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public TooltipStyle setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

}
