/*
 * Robolectric tests of the detector screen reached from Framework's Start button. They check the
 * shown strength of a reading, whether the tone sounds, that the listener is removed on pause, and
 * that the rating dialog opens on every third Start. Each test launches Framework afresh and
 * builds MainActivity from the intent that Start fires, adding a magnetometer between create and
 * start so that onResume has a sensor to register with. The shadow of SavedNotes.note1's pool
 * records which resource was played.
 */
package com.lt.metaldetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Framework framework;

    @BeforeClass
    public static void startServer() throws Exception {
        FrameworkTest.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // The static Counter fields outlive a test, so they are cleared before Framework launches,
        // and only Start taps set fromFrame.
        Counter.firstInit = false;
        Counter.fromFrame = false;
        framework = (Framework) Launch.start();
    }

    /** Taps Start on Framework and starts the activity it asks for, with a magnetometer on the phone. */
    private ActivityController<MainActivity> tapStart() {
        framework.btn_start.performClick();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(framework).getNextStartedActivity()).create();
        // The sensor has to exist before resume, because onResume registers with the default
        // magnetic sensor.
        shadowOf(controller.get().sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return controller.start().resume().visible();
    }

    private void read(MainActivity detector, float x, float y, float z) {
        ShadowSensorManager sensors = shadowOf(detector.sensorManager);
        Sensor sensor = detector.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // This fails at once if onResume did not register, rather than the event silently reaching
        // no one.
        assertTrue(sensors.hasListener(detector, sensor));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void aStrongFieldShowsItsValueAndSounds() {
        MainActivity detector = tapStart().get();
        // sqrt(60² + 40²) ≈ 72.1 rounds to 72 and is above 70, so the tone plays.
        read(detector, 60, 40, 0);
        assertEquals("72 µT", detector.textField.getText().toString());
        assertTrue(shadowOf(SavedNotes.note1.pool).wasResourcePlayed(R.raw.ton2));
    }

    @Test
    public void earthsFieldShowsItsValueAndStaysSilent() {
        ActivityController<MainActivity> controller = tapStart();
        // sqrt(900 + 400 + 100) = sqrt(1400) ≈ 37.4 shows as 37 and stays under 70, so the tone
        // stays silent.
        read(controller.get(), 30, 20, 10);
        assertEquals("37 µT", controller.get().textField.getText().toString());
        assertFalse(shadowOf(SavedNotes.note1.pool).wasResourcePlayed(R.raw.ton2));
        controller.pause();
        // After pause, onPause has unregistered the activity, so it has no listener left.
        assertFalse(shadowOf(controller.get().sensorManager).hasListener(controller.get()));
    }

    @Test
    public void everyThirdStartShowsTheRatingDialog() {
        // Starting from empty preferences, the three Starts store 1, 2 and 3 and only 3 opens the
        // dialog; the recreation adds nothing because fromFrame was already consumed.
        tapStart().recreate();
        tapStart();
        assertNull("neither two Starts nor a recreation show it", ShadowDialog.getLatestDialog());
        tapStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
    }
}
