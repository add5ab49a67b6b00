package com.lt.metaldetectorsimulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: launches the manifest's MAIN/LAUNCHER activity under Robolectric, as a phone would, runs past the
 * 5-second loading and prints what the screen then shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity screen = start();
        pass(6000);
        for (int id : new int[]{R.id.btn_more, R.id.btn_start, R.id.btn_share}) {
            Button button = screen.findViewById(id);
            System.out.println("button " + button.getText() + (button.getVisibility() == View.VISIBLE ? ": shown" : ": hidden"));
        }
        for (int id : new int[]{R.id.ib_app1, R.id.ib_app2, R.id.ib_app3, R.id.ib_app4}) {
            ImageButton icon = screen.findViewById(id);
            System.out.println(screen.getResources().getResourceEntryName(id) + (icon.getDrawable() != null ? ": icon arrived" : ": no icon"));
        }
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    static Activity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets real time and the main looper run on together for the given milliseconds. */
    static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
