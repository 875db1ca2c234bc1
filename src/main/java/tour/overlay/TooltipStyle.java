package tour.overlay;

import android.graphics.Color;
import android.view.Gravity;

public class TooltipStyle {
    public int gravity = Gravity.CENTER;
    public int textColor = -1;

    public TooltipStyle(int gravity, int textColor) {
        this.gravity = gravity;
        this.textColor = textColor;
    }

    public TooltipStyle() {
        this.gravity = Gravity.CENTER;
        this.textColor = Color.parseColor("#FFFFFF");
    }


}
