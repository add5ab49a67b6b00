package com.lt.metaldetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import example.apps.AppsServer;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=";

    private Framework screen;
    private ShadowActivity shadow;

    /**
     * Starts the apps.example stand-in once for the test run and points Java's HTTP at it. Each class that starts
     * Framework does so first: Picasso outlives a test, and a request that fails while the next test begins stays
     * stuck, which would keep the same icon from arriving later.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "18089");
        try {
            // In a later test class the port is already bound; the BindException is swallowed, so
            // the server started first keeps serving every class.
            AppsServer.main(new String[]{"18089", "target/reviews.txt"});
        } catch (java.net.BindException alreadyRunning) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The Counter fields are static and survive from test to test in one JVM, so they are
        // reset before the launch that reads them.
        Counter.counter = 0;
        Counter.adNotAgain = false;
        Counter.fromFrame = false;
        screen = (Framework) Launch.start();
        shadow = shadowOf(screen);
    }

    @Test
    public void loadingEndsWithStartAndShareShown() throws Exception {
        assertEquals(View.GONE, screen.btn_start.getVisibility());
        assertEquals(View.VISIBLE, screen.progress.getVisibility());
        // 5500 ms runs past the 5-second loading, in steps of 100 ms.
        Launch.pass(5500);
        assertEquals(View.VISIBLE, screen.btn_start.getVisibility());
        assertEquals(View.VISIBLE, screen.btn_share.getVisibility());
        assertEquals(View.GONE, screen.progress.getVisibility());
        assertEquals(View.GONE, screen.textLoading.getVisibility());
    }

    @Test
    public void promoIconsArriveFromTheServer() throws Exception {
        ImageButton[] icons = {screen.ib_app1, screen.ib_app2, screen.ib_app3, screen.ib_app4};
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
        // This waits at most 50 × 100 ms = 5 s and stops as soon as all four drawables are set.
        for (int i = 0; i < 50 && !arrived(icons); i++) {
            Launch.pass(100);
        }
        for (int i = 0; i < 4; i++) {
            // The pixel at (10,10) of each icon must match its own colour, which shows that each
            // button got its own image and none got another's.
            assertEquals(colours[i], ((BitmapDrawable) icons[i].getDrawable()).getBitmap().getPixel(10, 10));
        }
    }

    @Test
    public void eachPromoIconOpensItsOwnStorePage() {
        String[] packages = {"com.lt.distancelasermeter", "com.lt.trafficlightchangersim",
                "com.lt.bloodpressurefingerprintsimulator", "com.lt.maxzoom"};
        ImageButton[] icons = {screen.ib_app1, screen.ib_app2, screen.ib_app3, screen.ib_app4};
        for (int i = 0; i < 4; i++) {
            icons[i].performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(STORE + packages[i], intent.getDataString());
        }
    }

    @Test
    public void shareSendsTheAppsStorePage() {
        screen.btn_share.performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(screen.getString(R.string.share_text) + " " + STORE + "com.lt.metaldetectorsimulator",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreOpensTheDeveloperPage() {
        screen.btn_more.performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void startOpensTheDetectorAndPacesTheAds() {
        // The stub ad becomes loaded as soon as it is requested and show() unloads it, so
        // isLoaded() after a tap tells whether that tap showed the ad.
        tapStart();
        assertFalse("the first loaded tap at counter 0 shows the ad", InterstitialHandler.mInterstitialAd.isLoaded());
        tapStart();
        assertTrue("with none loaded a new one is requested", InterstitialHandler.mInterstitialAd.isLoaded());
        assertTrue(Counter.adNotAgain);
        tapStart();
        assertFalse("the next loaded tap only re-arms", Counter.adNotAgain);
        assertTrue(InterstitialHandler.mInterstitialAd.isLoaded());
        // The count after the re-arming tap is only checked to lie between 0 and 2; it is then
        // pinned to 1 so the next tap is predictable.
        assertTrue(Counter.counter >= 0 && Counter.counter <= 2);
        Counter.counter = 1;
        tapStart();
        // From 1 the tap counts down to 0 and shows nothing; at 0 the next tap with a loaded ad
        // shows it again.
        assertEquals(0, Counter.counter);
        assertTrue("counting down shows nothing", InterstitialHandler.mInterstitialAd.isLoaded());
        tapStart();
        assertFalse(InterstitialHandler.mInterstitialAd.isLoaded());
    }

    private static boolean arrived(ImageButton[] icons) {
        for (ImageButton icon : icons) {
            // A null drawable means that icon's download has not finished.
            if (icon.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private void tapStart() {
        screen.btn_start.performClick();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Counter.fromFrame);
        // Clearing the flag means the next tap must set it again for its assertion to mean
        // anything.
        Counter.fromFrame = false;
    }
}
