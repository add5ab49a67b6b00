/*
 * Shows the strength of the magnetometer reading in microtesla and plays the detector tone above
 * LIMIT, and counts the launches that come from Start so that every third one offers the rating
 * dialog. The listener is registered in onResume and removed in onPause, so readings arrive only
 * while the screen is in front.
 */
package com.lt.metaldetectorsimulator;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements SensorEventListener {

    // Earth's own field is about 25 to 65 µT; above this the detector sounds.
    private static final double LIMIT = 70;

    SensorManager sensorManager;
    TextView textField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textField = findViewById(R.id.textField);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // rater: only a new Start from Framework counts, so a recreation counts nothing
        if (Counter.fromFrame) {
            // The flag is consumed here, so a creation counts only when Start has set it again.
            Counter.fromFrame = false;
            SharedPreferences prefs = getSharedPreferences(Counter.PREF_NAME_, MODE_PRIVATE);
            // The count is stored in preferences and so survives restarts; a missing key reads as
            // 0, so the first counted launch stores 1.
            int launches = prefs.getInt(Counter.LAUNCHES, 0) + 1;
            prefs.edit().putInt(Counter.LAUNCHES, launches).apply();
            // Launches 3, 6, 9 and so on leave remainder 0 and open the dialog, while 1, 2, 4 and
            // 5 pass without it.
            if (launches % 3 == 0) {
                new CustomDialog(this, this).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the length of the field vector: for 60, 40, 0 it is sqrt(5200) ≈ 72.1, which
        // shows as "72 µT" and is above 70, so the tone plays.
        double strength = Math.sqrt(x * x + y * y + z * z);
        textField.setText(Math.round(strength) + " µT");
        // With no stored tone the reading still shows and only the sound is skipped.
        if (strength > LIMIT && SavedNotes.note1 != null) {
            SavedNotes.note1.play();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
