package com.zenrerel.smartprivacymanager.common;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Activity activity;
    private GestureDetector detector;
    private SwipeListener listener;

    private int swipeMinDistance = 50;
    private int swipeMaxOffPath = 350;
    private int swipeMinVelocity = 100;

    private int tapMode = 2;
    private boolean gesturesEnabled = true;
    private boolean tapDispatched = false;

    public SwipeGestureListener(Activity activity, SwipeListener listener) {
        this.activity = activity;
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    /*
     * Called from the activity's dispatchTouchEvent. tapMode 1 hides every touch from the views,
     * 2 hides only the touches that made a swipe and turns the tap re-sent by
     * onSingleTapConfirmed (action -13) into an ACTION_UP; any other mode passes touches on as they are.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!gesturesEnabled) {
            return;
        }
        boolean handled = detector.onTouchEvent(event);
        if (tapMode == 1) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (tapMode == 2) {
            if (event.getAction() == -13) {
                event.setAction(MotionEvent.ACTION_UP);
            } else if (handled) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (tapDispatched) {
                event.setAction(MotionEvent.ACTION_DOWN);
                tapDispatched = false;
            }
        }
    }


    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        float dX = Math.abs(event1.getX() - event2.getX());
        float dY = Math.abs(event1.getY() - event2.getY());
        float vX = Math.abs(velocityX);
        float vY = Math.abs(velocityY);
        if (vX > swipeMinVelocity && dX > swipeMinDistance && dY <= swipeMaxOffPath) {
            if (event1.getX() > event2.getX()) { // right to left swipe

                listener.onSwipe(4);
            } else { // left to right swipe

                listener.onSwipe(3);
            }
        } else if (vY > swipeMinVelocity && dY > swipeMinDistance && dX <= swipeMaxOffPath) {
            if (event1.getY() > event2.getY()) { // bottom to top

                listener.onSwipe(1);
            } else { // top to bottom

                listener.onSwipe(2);
            }
        } else {

            return false;
        }



        return true;
    }




    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (tapMode == 2) {
            e.setAction(-13);
            activity.dispatchTouchEvent(e);
        }

        return false;
    }



    public interface SwipeListener {
        /*
         * 1=bottom to top, 2=top to bottom, 3=left to right, 4=right to left
         */
        public void onSwipe(int direction);
    }
}
