package com.zenrerel.smartprivacymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zenrerel.smartprivacymanager.firstrun.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityShakeTest {

    private final SensorManager sensors =
            (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private void sample(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    @Test
    public void twoShakingSamplesInARowCloseTheScreen() {
        PermissionsActivity screen = AppFixture.start(PermissionsActivity.class, null);
        sample(0, 0, 9.8f);
        sample(3, 3, 9.8f);
        assertFalse(screen.isFinishing());
        sample(0, 0.2f, 6.8f);
        assertTrue(screen.isFinishing());
        assertEquals("Have a nice day", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCalmSampleOrAOneAxisMoveDoesNotClose() {
        PermissionsActivity screen = AppFixture.start(PermissionsActivity.class, null);
        sample(0, 0, 9.8f);
        sample(3, 3, 9.8f);
        sample(3, 3, 9.8f);
        sample(6, 6, 9.8f);
        sample(9, 6, 9.8f);
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedScreenNoLongerListens() {
        Robolectric.buildActivity(PermissionsActivity.class).setup().destroy();
        sample(0, 0, 9.8f);
        sample(3, 3, 9.8f);
        sample(0, 0.2f, 6.8f);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
