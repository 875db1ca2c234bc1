package tour.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A first-run hint on one view: dims the window with the overlay's colour (leaving its hole shape
 * round the view), marks the view with the pointer and shows the tooltip's text beside it.
 * A tap on the overlay runs its click listener and, when it dismisses on touch, closes the guide.
 */
public class TourGuide {

    /**
     * How the user ends the guide; Click: by a tap (a tap inside the overlay's hole reaches the
     * view itself).
     */
    public enum Technique {
        Click
    }

    private final Activity activity;
    private Technique technique;
    private Pointer pointer;
    private TooltipStyle toolTip;
    private OverlayBuilder overlay;
    private GuideLayer layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        this.technique = technique;
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(TooltipStyle toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(OverlayBuilder overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Puts the guide over the window; it follows the view's place whenever the window is laid out.
     */
    public TourGuide playOn(View target) {
        cleanUp();
        layer = new GuideLayer(activity, target);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /**
     * Takes the guide off the window; a second call does nothing.
     */
    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    private class GuideLayer extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View target;
        private final TextView tooltipView;
        private final Rect targetRect = new Rect();
        private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path overlayPath = new Path();
        private final float density;

        GuideLayer(Context context, View target) {
            super(context);
            this.target = target;
            density = context.getResources().getDisplayMetrics().density;
            setWillNotDraw(false);

            if (toolTip != null) {
                tooltipView = new TextView(context);
                tooltipView.setText(toolTip.description);
                tooltipView.setTextColor(toolTip.textColor);
                tooltipView.setGravity(Gravity.CENTER);
                int padding = dp(12);
                tooltipView.setPadding(padding, padding, padding, padding);
                GradientDrawable background = new GradientDrawable();
                background.setColor(toolTip.backgroundColor);
                background.setCornerRadius(dp(4));
                tooltipView.setBackground(background);
                if (toolTip.shadow) {
                    ViewCompat.setElevation(tooltipView, dp(6));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = dp(16);
                addView(tooltipView, params);
            } else {
                tooltipView = null;
            }
        }

        private int dp(float value) {
            return Math.round(value * density);
        }

        /**
         * The target's bounds in this layer's coordinates; false when the target has no size yet.
         */
        private boolean findTarget(Rect out) {
            if (!target.isShown() || target.getWidth() == 0 || target.getHeight() == 0) {
                return false;
            }
            int[] targetPos = new int[2];
            int[] layerPos = new int[2];
            target.getLocationInWindow(targetPos);
            getLocationInWindow(layerPos);
            int left = targetPos[0] - layerPos[0];
            int top = targetPos[1] - layerPos[1];
            out.set(left, top, left + target.getWidth(), top + target.getHeight());
            return true;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            if (overlay != null && overlay.enterAnimation != null) {
                startAnimation(overlay.enterAnimation);
            }
            if (tooltipView != null && toolTip.enterAnimation != null) {
                tooltipView.startAnimation(toolTip.enterAnimation);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            super.onDetachedFromWindow();
        }

        @Override
        public void onGlobalLayout() {
            // The target moved or changed size after this layer was laid out: place the tooltip again.
            Rect now = new Rect();
            if (findTarget(now) && !now.equals(targetRect)) {
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (!findTarget(targetRect)) {
                targetRect.setEmpty();
            }
            if (tooltipView == null) {
                return;
            }
            int width = tooltipView.getMeasuredWidth();
            int height = tooltipView.getMeasuredHeight();
            int margin = dp(16);
            int gap = dp(8);

            int x;
            int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = targetRect.left;
            } else if (horizontal == Gravity.RIGHT) {
                x = targetRect.right - width;
            } else {
                x = targetRect.centerX() - width / 2;
            }
            x = Math.max(margin, Math.min(x, getWidth() - margin - width));

            int y;
            if ((toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                y = targetRect.top - gap - height;
            } else {
                y = targetRect.bottom + gap;
            }
            y = Math.max(0, Math.min(y, getHeight() - height));

            tooltipView.layout(x, y, x + width, y + height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (overlay != null) {
                overlayPath.reset();
                overlayPath.setFillType(Path.FillType.EVEN_ODD);
                overlayPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (!targetRect.isEmpty()) {
                    int padding = dp(8);
                    if (overlay.holeShape == OverlayBuilder.HoleShape.Circle) {
                        float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + padding;
                        overlayPath.addCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, Path.Direction.CW);
                    } else if (overlay.holeShape == OverlayBuilder.HoleShape.Rectangle) {
                        overlayPath.addRect(targetRect.left - padding, targetRect.top - padding,
                                targetRect.right + padding, targetRect.bottom + padding, Path.Direction.CW);
                    }
                }
                overlayPaint.setColor(overlay.overlayColor);
                canvas.drawPath(overlayPath, overlayPaint);
            }
            if (pointer != null && !targetRect.isEmpty()) {
                // A solid dot inside a faint ring, both in the pointer's colour.
                pointerPaint.setColor(pointer.color);
                pointerPaint.setAlpha(90);
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), dp(16), pointerPaint);
                pointerPaint.setAlpha(220);
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), dp(8), pointerPaint);
            }
        }

        private boolean inHole(float x, float y) {
            return overlay.holeShape != OverlayBuilder.HoleShape.NoHole && targetRect.contains((int) x, (int) y);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // No overlay, or one that takes no touches: the window below gets them.
            if (overlay == null || !overlay.touchable) {
                return false;
            }
            if (technique == Technique.Click && event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && inHole(event.getX(), event.getY())) {
                return false;
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            if (overlay.clickListener != null) {
                overlay.clickListener.onClick(this);
            }
            if (overlay.dismissOnTouch) {
                cleanUp();
            }
            return true;
        }
    }
}
