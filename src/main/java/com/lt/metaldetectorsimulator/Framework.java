/*
 * Runs the start screen. It hides the action bar, reports statistics, and in init creates a sound
 * Note once per process, loads four promoted apps' icons into image buttons with Picasso, pulses
 * them and wires the share, start and more buttons. The start and share buttons are revealed, and
 * the progress indicator removed, only after a background thread has waited five seconds. Pressing
 * start opens MainActivity and uses the shared Counter state to decide whether to show the
 * interstitial held by InterstitialHandler, so ads appear on some presses only. Store links and
 * icon URLs are built from package names.
 */
package com.lt.metaldetectorsimulator;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Framework extends AppCompatActivity {

    private static final String BASE_URL = "http://apps.example";

    // BUTTONS
    Button btn_more, btn_start, btn_share;
    ProgressBar progress;
    TextView textLoading;

    ImageButton ib_app1, ib_app2, ib_app3, ib_app4;

    /**
     * Number placed in every icon path, as in /ic/1/.
     */
    private static final int acc = 1;

    private static final String APP1_PKG = "com.lt.distancelasermeter";
    private static final String APP2_PKG = "com.lt.trafficlightchangersim";
    private static final String APP3_PKG = "com.lt.bloodpressurefingerprintsimulator";
    private static final String APP4_PKG = "com.lt.maxzoom";

    private static final String DEV = "Example Studio";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_framework);

        // statistics
        Stats.ex(this, "YOUR_STATS_APP_ID", "YOUR_STATS_API_KEY");

        init();
    }

    private void init() {

        // Counter.firstInit is static, so the Note is built once per process even if this activity
        // is recreated; the flag is set before construction, so a failed construction is not
        // retried.
        if (!Counter.firstInit) {
            Counter.firstInit = true;
            try {
                SavedNotes.note1 = new Note(R.raw.ton2, this);

            } catch (Exception e) {

            }
        }

        // images ib
        ib_app1 = findViewById(R.id.ib_app1);
        ib_app2 = findViewById(R.id.ib_app2);
        ib_app3 = findViewById(R.id.ib_app3);
        ib_app4 = findViewById(R.id.ib_app4);

        // Picasso fetches in the background and fills each button when its download finishes.
        loadIcons();
        setImageButtonActions();
        // animation start
        buttonPulseStart();

        // bottom buttons
        btn_more = findViewById(R.id.btn_more);
        btn_start = findViewById(R.id.btn_start);
        btn_share = findViewById(R.id.btn_share);
        progress = findViewById(R.id.progressBar2);
        try {
            // Tints the spinner white; any failure here is ignored so the rest of init still runs.
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {

        }
        textLoading = findViewById(R.id.textView);
        setButtonActions();

        // interstitial init
        new InterstitialHandler(this);

        // wait needs the monitor of the object it is called on, hence synchronized(this), where
        // this is the Thread itself; the thread pauses about 5000 ms unless interrupted.
        Thread background = new Thread() {
            public void run() {
                try {
                    // Thread will wait for 5 seconds
                    synchronized (this) {
                        wait(5000);

                        // After 5 sec
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Swaps the loading spinner and text for the start and share
                                // buttons; this is posted through runOnUiThread because views may
                                // only be changed on the UI thread.
                                btn_start.setVisibility(View.VISIBLE);
                                btn_share.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                textLoading.setVisibility(View.GONE);
                            }
                        });

                    }


                } catch (InterruptedException e) {
                    // An interrupt skips the reveal above.
                    e.printStackTrace();
                }
            }
        };
        // start thread
        background.start();

    }

    private void buttonPulseStart() {
        startPulse(ib_app1);
        startPulse(ib_app2);
        startPulse(ib_app3);
        startPulse(ib_app4);
    }

    /**
     * Animates scaleX and scaleY from their current value to 0.95 over 850 ms; REVERSE then plays
     * it back, and the animation repeats forever, giving a continuous pulse.
     */
    private void startPulse(ImageButton ib) {
        ObjectAnimator oA = ObjectAnimator.ofPropertyValuesHolder(ib,
                PropertyValuesHolder.ofFloat("scaleX", 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f));

        oA.setDuration(850); // 850 ms
        oA.setRepeatCount(ObjectAnimator.INFINITE);
        oA.setRepeatMode(ObjectAnimator.REVERSE);

        oA.start();
    }

    private void setImageButtonActions() {
        ib_app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each icon opens its app's store details page; for example, APP4_PKG gives
                // id=com.lt.maxzoom.
                Uri uriApp1 = Uri.parse(generateStoreURL(APP1_PKG));
                Intent intentApp1 = new Intent(Intent.ACTION_VIEW, uriApp1);
                startActivity(intentApp1);
            }
        });

        ib_app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uriApp2 = Uri.parse(generateStoreURL(APP2_PKG));
                Intent intentApp2 = new Intent(Intent.ACTION_VIEW, uriApp2);
                startActivity(intentApp2);
            }
        });

        ib_app3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uriApp3 = Uri.parse(generateStoreURL(APP3_PKG));
                Intent intentApp3 = new Intent(Intent.ACTION_VIEW, uriApp3);
                startActivity(intentApp3);
            }
        });

        ib_app4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uriApp4 = Uri.parse(generateStoreURL(APP4_PKG));
                Intent intentApp4 = new Intent(Intent.ACTION_VIEW, uriApp4);
                startActivity(intentApp4);
            }
        });
    }

    private void setButtonActions() {
        // start share Intent
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is share_text, a space, then this app's store URL built from
                // getPackageName().
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + generateStoreURL(getPackageName()));
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
        // start app
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records in the shared Counter state that the start came from this screen.
                Counter.fromFrame = true;
                Intent intentMain = new Intent(Framework.this, MainActivity.class);
                startActivity(intentMain);

                // Ad pacing: with an ad loaded and adNotAgain false, counter 0 shows the ad and
                // sets adNotAgain. The next press clears adNotAgain and draws counter from 0 to 2,
                // and each later press decrements it until it reaches 0, when the ad shows again.
                // For example, with counter drawn as 2: show on press 1, reset on press 2,
                // decrement on presses 3 and 4, show on press 5. With no ad loaded, a new one is
                // requested and the counter state is left unchanged.
                if (InterstitialHandler.mInterstitialAd.isLoaded()) {
                    if (!Counter.adNotAgain) {
                        if (Counter.counter == 0) {
                            InterstitialHandler.mInterstitialAd.show();
                            Counter.adNotAgain = true;
                        } else {
                            Counter.counter--;
                        }

                    } else {
                        Counter.adNotAgain = false;
                        // Math.random() * 3.0 lies in [0, 3), so the cast yields 0, 1 or 2 skipped
                        // presses.
                        Counter.counter = (int) (Math.random() * 3.0);
                    }


                } else {
                    InterstitialHandler.requestNewInterstitial();
                }
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open play store developer list of apps on smartphone
                Uri uriStore = Uri.parse("https://play.google.com/store/apps/developer?id=" + DEV.replace(" ", "+"));
                // Spaces in DEV become '+' so the developer name fits into the id query parameter.
                Intent intentStore = new Intent(Intent.ACTION_VIEW, uriStore);
                startActivity(intentStore);
            }
        });
    }

    private void loadIcons() {
        Picasso.with(this).load(generateIconURL(APP1_PKG)).into(ib_app1);
        Picasso.with(this).load(generateIconURL(APP2_PKG)).into(ib_app2);
        Picasso.with(this).load(generateIconURL(APP3_PKG)).into(ib_app3);
        Picasso.with(this).load(generateIconURL(APP4_PKG)).into(ib_app4);
    }

    private String generateIconURL(String pkgName) {
        // For example, com.lt.maxzoom becomes BASE_URL + /ic/1/com_lt_maxzoom.png: dots in the
        // package name are replaced by underscores, and acc fills the folder.
        return BASE_URL + "/ic/" + acc + "/" + pkgName.replace('.', '_') + ".png";
    }

    private String generateStoreURL(String pkgName) {
        return "https://play.google.com/store/apps/details?id=" + pkgName;
    }

}
