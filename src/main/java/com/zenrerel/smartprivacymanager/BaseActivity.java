/*
 * An activity base that closes itself when the device is shaken on two consecutive accelerometer
 * events, or when it is paused while the app's process is not in the foreground. The constructor
 * builds an inner listener, which onCreate registers and onDestroy unregisters. On each event,
 * updateReadings shifts the last reading into prev, and isShaking compares the two readings. Flag
 * shakeDetected makes the first shaking event only arm the exit, so exitWithMessage runs only on a
 * second shaking event in a row. onPause runs ForegroundCheckTask and blocks on get() for its
 * answer.
 */
package com.zenrerel.smartprivacymanager;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class BaseActivity extends AppCompatActivity implements SensorEventListener {
    private final float shakeThreshold;
    private final SensorEventListener sensorListener;
    private boolean firstReading;
    private float prevX;
    private float prevY;
    private float prevZ;
    private float lastX;
    SensorManager sensorManager;
    private float lastY;
    private float lastZ;
    private Sensor accelerometer;
    private SensorManager registeredSensorManager;
    private boolean shakeDetected;

    public BaseActivity() {
        this.firstReading = true;
        // An axis must change by more than 2.5 m/s² between two consecutive readings to count
        // toward a shake.
        this.shakeThreshold = 2.5F;
        this.shakeDetected = false;
        this.sensorListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent sensorEvent) {
                BaseActivity.this.updateReadings(sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
                // Three states: the first shaking event sets the flag, a second shaking event in a
                // row exits, and a calm event clears the flag. Example: shaking, calm, shaking
                // never exits, but shaking, shaking exits.
                if (!BaseActivity.this.shakeDetected && BaseActivity.this.isShaking()) {
                    BaseActivity.this.shakeDetected = true;
                } else if (BaseActivity.this.shakeDetected && BaseActivity.this.isShaking()) {
                    BaseActivity.this.exitWithMessage();
                } else if (BaseActivity.this.shakeDetected && !BaseActivity.this.isShaking()) {
                    BaseActivity.this.shakeDetected = false;
                }

            }
        };
    }

    /**
     * On the first event, prev and last get the same values, so the first isShaking() sees zero
     * differences and returns false.
     */
    private void updateReadings(float x, float y, float z) {
        if (this.firstReading) {
            this.prevX = x;
            this.prevY = y;
            this.prevZ = z;
            this.firstReading = false;
        } else {
            this.prevX = this.lastX;
            this.prevY = this.lastY;
            this.prevZ = this.lastZ;
        }

        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }

    private boolean isShaking() {
        float currentXDiff = Math.abs(this.prevX - this.lastX);
        float currentYDiff = Math.abs(this.prevY - this.lastY);
        float currentZDiff = Math.abs(this.prevZ - this.lastZ);
        // True when at least two of the three axes changed by more than the threshold. Example:
        // differences of 3.0, 2.6 and 0.1 give true through X and Y, while 3.0, 0.5 and 0.1 give
        // false because only X exceeds 2.5.
        return currentXDiff > this.shakeThreshold && currentYDiff > this.shakeThreshold || currentXDiff > this.shakeThreshold && currentZDiff > this.shakeThreshold || currentYDiff > this.shakeThreshold && currentZDiff > this.shakeThreshold;
    }

    private void exitWithMessage() {
        Toast.makeText(this, "Have a nice day", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent arg0) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.registeredSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Registration is skipped when the sensor service lookup returns null.
        if (this.registeredSensorManager != null) {
            this.registeredSensorManager.registerListener(this.sensorListener, this.registeredSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same inner listener that onCreate registered, with the same null check.
        if (this.registeredSensorManager != null) {
            this.registeredSensorManager.unregisterListener(this.sensorListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // get() blocks the calling thread until doInBackground returns. finish() runs only
            // when the task reports that no process matching this package has foreground
            // importance.
            Boolean isAppInForeground = new ForegroundCheckTask().execute(new Context[]{this}).get();
            if (!isAppInForeground) {
                sensorManager.unregisterListener(this);
                finish();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

    }

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {
        private boolean isAppInForeground(Context context) {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            // A null process list is treated as background, which leads onPause to finish the
            // activity.
            if (tasks == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : tasks) {
                // A process counts only when its name equals the package name exactly and its
                // importance is foreground.
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcessInfo.processName.equals(packageName))
                    return true;
            }
            return false;
        }

        protected Boolean checkForeground(Context... params) {
            // Only the first context is used, and it is replaced by its application context before
            // the check.
            final Context context = params[0].getApplicationContext();
            return isAppInForeground(context);
        }

        @Override
        protected Boolean doInBackground(Context... contexts) {
            return checkForeground(contexts);
        }
    }
}
