/*
 * Checks the Qibla screen for a spot near Erbil. It covers the bearing label, the arrow's
 * rotation, and the toolbar texts once the city lookup ends. It also checks how the compass dial
 * reacts to shadow accelerometer and magnetometer events and to the activity pausing and resuming.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import prayertimes.namazramazan.wa9tusolat.fragments.QiblaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QiblaTest extends AppHarness {

    @Test
    public void qiblaShowsTheBearingAndTurnsTheDialWithTheSensors() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are registered before start, so the fragment finds both when it subscribes.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        startAt(36.19, 44.01);

        click(R.id.tab_qibla);
        assertTrue(screen() instanceof QiblaFragment);
        // This is the bearing from this point to the Qibla in whole degrees.
        assertEquals("195°", text(R.id.lbl_angle));
        Animation arrow = activity.findViewById(R.id.img_compass_arrow_direction).getAnimation();
        // The arrow's animation is initialized by hand with a 100 by 100 size, so its
        // transformation can be sampled at the current animation time.
        arrow.initialize(100, 100, 100, 100);
        Transformation turn = new Transformation();
        arrow.getTransformation(AnimationUtils.currentAnimationTimeMillis(), turn);
        float[] matrix = new float[9];
        turn.getMatrix().getValues(matrix);
        // atan2 of the skew and scale terms gives the rotation in the range -180 to 180. Adding
        // 360 and taking the remainder maps it to 0 to 360, so -165 becomes 195. A tolerance of 1
        // degree is allowed.
        assertEquals(195, (Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])) + 360) % 360, 1);
        waitFor(() -> text(R.id.lbl_toolbar_title).equals("Qibla at Erbil"));
        assertTrue(text(R.id.lbl_toolbar_subtitle).startsWith("Last geolocation on "));

        assertNull(activity.findViewById(R.id.lyt_compass).getAnimation());
        // The values are gravity along z only, as for a device lying flat.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, 9.81f}).build());
        // An accelerometer reading alone does not turn the dial; it starts turning only after the
        // magnetometer has also reported.
        assertNull(activity.findViewById(R.id.lyt_compass).getAnimation());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{20f, 0f, -40f}).build());
        assertTrue(activity.findViewById(R.id.lyt_compass).getAnimation() instanceof RotateAnimation);

        // In the background the compass stops listening, and it listens again when it resumes.
        QiblaFragment qibla = (QiblaFragment) screen();
        // Pausing and stopping the activity must unregister the fragment from every sensor;
        // starting and resuming must register it with both again.
        controller.pause().stop();
        assertFalse(sensors.hasListener(qibla));
        controller.start().resume();
        assertTrue(sensors.hasListener(qibla, accelerometer) && sensors.hasListener(qibla, magnetometer));
    }
}
