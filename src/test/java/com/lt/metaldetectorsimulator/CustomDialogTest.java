package com.lt.metaldetectorsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * This is the same file FrameworkTest hands to AppsServer, so the lines the server appends
     * land here.
     */
    private static final Path REVIEWS = Path.of("target/reviews.txt");

    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        FrameworkTest.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Deleting the file leaves each test only its own reviews; the server creates the file
        // again on the next post.
        Files.deleteIfExists(REVIEWS);
        // the review is posted before the click returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private CustomDialog open() {
        // The static flag is reset so that each dialog starts unrated, since a first star tap
        // locks the choice.
        CustomDialog.choosen = false;
        CustomDialog dialog = new CustomDialog(activity, activity);
        dialog.show();
        return dialog;
    }

    private static void tap(CustomDialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    private static int shown(CustomDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private static List<String> reviews() throws Exception {
        // A missing file means nothing was posted, which reads as an empty list.
        return Files.exists(REVIEWS) ? Files.readAllLines(REVIEWS) : List.of();
    }

    @Test
    public void oneOrTwoStarsAskForAMessageAndSendIt() throws Exception {
        CustomDialog dialog = open();
        tap(dialog, R.id.star2);
        assertEquals(View.VISIBLE, shown(dialog, R.id.edittext));
        assertEquals(View.VISIBLE, shown(dialog, R.id.buttons_star1));
        assertEquals(View.GONE, shown(dialog, R.id.buttons_star5));
        ((EditText) dialog.findViewById(R.id.edittext)).setText(" too loud ");
        tap(dialog, R.id.btn_send_msg);
        assertFalse(dialog.isShowing());

        CustomDialog empty = open();
        tap(empty, R.id.star1, R.id.btn_send_msg);
        // The second dialog sends an empty message, which adds no msg field, so its line ends at
        // chosen_stars=1.
        assertEquals(List.of("app_id=74 chosen_stars=2 msg=too loud", "app_id=74 chosen_stars=1"), reviews());
    }

    @Test
    public void threeToFiveStarsSendAndOpenTheStoreWhenAnAppHandlesIt() throws Exception {
        CustomDialog dialog = open();
        tap(dialog, R.id.star4);
        assertEquals(View.VISIBLE, shown(dialog, R.id.buttons_star5));
        assertEquals(View.GONE, shown(dialog, R.id.buttons_star1));
        assertEquals(View.GONE, shown(dialog, R.id.edittext));
        tap(dialog, R.id.btn_send_msg1);
        assertFalse(dialog.isShowing());
        // Nothing resolves the market URI yet, so the dialog posts the review but starts no
        // activity.
        assertNull("no store app, no launch", shadowOf(activity).getNextStartedActivity());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lt.metaldetectorsimulator"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        // This registers a handler for exactly this market intent, so the next send finds one and
        // starts it with the same URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        tap(open(), R.id.star3, R.id.btn_send_msg1);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(List.of("app_id=74 chosen_stars=4", "app_id=74 chosen_stars=3"), reviews());
    }

    @Test
    public void theNoButtonsCloseWithoutSending() throws Exception {
        CustomDialog low = open();
        tap(low, R.id.star1, R.id.btn_no_send_msg);
        CustomDialog high = open();
        tap(high, R.id.star5, R.id.btn_no_send_msg1);
        assertFalse(low.isShowing() || high.isShowing());
        assertEquals(List.of(), reviews());
    }

    @Test
    public void aSecondStarTapChangesNothing() throws Exception {
        CustomDialog dialog = open();
        // The star5 tap after star1 is ignored: the low-star panel stays and the review records 1.
        tap(dialog, R.id.star1, R.id.star5);
        assertEquals(View.GONE, shown(dialog, R.id.buttons_star5));
        tap(dialog, R.id.btn_send_msg);
        assertEquals(List.of("app_id=74 chosen_stars=1"), reviews());
    }
}
