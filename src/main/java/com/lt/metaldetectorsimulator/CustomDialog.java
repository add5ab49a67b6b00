/*
 * Shows a five-star rating dialog and sends the chosen rating to a review endpoint. onCreate
 * inflates the layout and routes every star and button click to onClick. On the first star tap,
 * onClick greys all stars, lights stars up to the tapped one and reveals one of two button rows:
 * ratings 1 and 2 show a feedback text field with buttons_star1, and ratings 3 to 5 hide the field
 * and show buttons_star5. Either send button hands the rating to postReview, which posts it off
 * the UI thread through the PostReview AsyncTask; the high-rating send also opens this app's store
 * page. Every button ends by dismissing the dialog.
 */
package com.lt.metaldetectorsimulator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so it outlives a single dialog; this class only ever sets it to true, so after one
     * star pick every later star tap, in this or any later instance, is ignored.
     */
    public static boolean choosen = false;
    private ImageView star1, star2, star3, star4, star5;
    private EditText edit;
    private TextView info1;
    private View seperator;
    private Button btn_send, btn_no, btn_send1, btn_no1;
    private LinearLayout buttons_star1, buttons_star5;
    private String msg;
    /**
     * Number of lit stars, 1 to 5 once a star is picked; it stays 0 until then and is the value
     * postReview sends.
     */
    private int chosen_stars;
    /**
     * Used to resolve and start the store intent; kept separately from the Activity handed to
     * super.
     */
    private Context context;

    public CustomDialog(Activity a, Context context) {
        super(a);
        this.context = context;
    }

    /**
     * Must complete before any click arrives, since onClick dereferences every view looked up
     * here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        edit = findViewById(R.id.edittext);
        info1 = findViewById(R.id.info1);
        seperator = findViewById(R.id.seperator);
        btn_send = findViewById(R.id.btn_send_msg);
        btn_no = findViewById(R.id.btn_no_send_msg);
        btn_send1 = findViewById(R.id.btn_send_msg1);
        btn_no1 = findViewById(R.id.btn_no_send_msg1);
        buttons_star1 = findViewById(R.id.buttons_star1);
        buttons_star5 = findViewById(R.id.buttons_star5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_no.setOnClickListener(this);
        btn_send1.setOnClickListener(this);
        btn_no1.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Low ratings (1 and 2) hide the positive button row and reveal the feedback field
            // with its own send and cancel row.
            case R.id.star1:
                if (!choosen) {
                    // Greying first means only the stars up to the tapped one end up lit.
                    greyStars();
                    buttons_star5.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.stern);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    buttons_star1.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 1;
                }
                break;
            case R.id.star2:
                if (!choosen) {
                    greyStars();
                    buttons_star5.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.stern);
                    star2.setImageResource(R.drawable.stern);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    buttons_star1.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 2;
                }

                break;
            // Ratings 3 to 5 hide the feedback field and its row, so no message can be typed; they
            // show the row whose send button leads to the store.
            case R.id.star3:
                if (!choosen) {
                    greyStars();
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.stern);
                    star2.setImageResource(R.drawable.stern);
                    star3.setImageResource(R.drawable.stern);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 3;
                }
                break;
            case R.id.star4:
                if (!choosen) {
                    greyStars();
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.stern);
                    star2.setImageResource(R.drawable.stern);
                    star3.setImageResource(R.drawable.stern);
                    star4.setImageResource(R.drawable.stern);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 4;
                }

                break;
            case R.id.star5:
                if (!choosen) {
                    greyStars();
                    buttons_star1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    star1.setImageResource(R.drawable.stern);
                    star2.setImageResource(R.drawable.stern);
                    star3.setImageResource(R.drawable.stern);
                    star4.setImageResource(R.drawable.stern);
                    star5.setImageResource(R.drawable.stern);
                    seperator.setVisibility(View.VISIBLE);
                    info1.setVisibility(View.VISIBLE);
                    buttons_star5.setVisibility(View.VISIBLE);
                    choosen = true;
                    chosen_stars = 5;
                }
                break;
            // Sends the trimmed feedback text; when it is blank, PostReview leaves out the msg
            // field, so only app id and stars are posted.
            case R.id.btn_send_msg:
                msg = edit.getText().toString().trim();
                postReview(74, chosen_stars, msg);
                dismiss();
                break;
            case R.id.btn_no_send_msg:
                dismiss();
                break;
            case R.id.btn_send_msg1:
                try {
                    // High ratings never carry a message, so only app_id and chosen_stars are
                    // posted.
                    msg = "";
                    postReview(74, chosen_stars, msg);

                    // Opens this app's page through the market scheme; resolveActivity returns
                    // null when nothing on the device handles it, and then nothing is started
                    // instead of an exception being thrown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {

                }
                // Reached even if the post or the store launch threw, because the catch above
                // swallows the exception.
                dismiss();
                break;
            case R.id.btn_no_send_msg1:
                dismiss();
                break;
        }
    }

    /**
     * Resets all five stars to the grey image; each star case calls it before lighting its own
     * stars.
     */
    public void greyStars() {
        star1.setImageResource(R.drawable.sterngrey);
        star2.setImageResource(R.drawable.sterngrey);
        star3.setImageResource(R.drawable.sterngrey);
        star4.setImageResource(R.drawable.sterngrey);
        star5.setImageResource(R.drawable.sterngrey);
    }

    /*
        REVIEWS
     */

    private void postReview(int app_id, int chosen_stars, String msg) {
        // Runs the upload on an AsyncTask background thread, since network I/O isn't allowed on
        // the UI thread; the caller doesn't wait for it.
        new PostReview(app_id, chosen_stars, msg).execute();

    }

    /**
     * Keeps its own copies of the three values, so the background thread doesn't read the dialog's
     * fields.
     */
    private class PostReview extends AsyncTask<Void, Void, Void> {
        int app_id, chosen_stars;
        String msg;

        public PostReview(int app_id, int chosen_stars, String msg) {
            this.app_id = app_id;
            this.chosen_stars = chosen_stars;
            this.msg = msg;
        }


        /**
         * Writes a URL-encoded form body; for example, 2 stars and msg "too loud" give
         * app_id=74&chosen_stars=2&msg=too+loud, since URLEncoder turns the space into '+'.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            HttpURLConnection con = null;
            try {
                URL url = new URL("http://apps.example/u/scripts/send_review.php");

                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                // setDoOutput(true) is what allows getOutputStream below to send a request body.
                con.setDoOutput(true);

                OutputStream output_stream = con.getOutputStream();
                BufferedWriter buffered_writer = new BufferedWriter(new OutputStreamWriter(output_stream, "UTF-8"));

                String send_data = URLEncoder.encode("app_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(app_id), "UTF-8")
                        + "&";
                send_data += URLEncoder.encode("chosen_stars", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(chosen_stars), "UTF-8");
                // msg is appended only when it has non-whitespace content.
                if (msg != null && !msg.trim().equals("")) {
                    send_data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(msg, "UTF-8");
                }
                // The body is flushed and closed before getInputStream, which then waits for the
                // server reply.
                buffered_writer.write(send_data);
                buffered_writer.flush();
                buffered_writer.close();
                output_stream.close();

                Reader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                // Reads the reply one char at a time until read returns -1 at end of stream.
                for (int c; (c = in.read()) >= 0; )
                    sb.append((char) c);
                in.close();
                con.disconnect();
                String received = sb.toString();

                // The reply is only logged; nothing is parsed or passed back to the dialog.
                Log.d("STRING", "message: " + received);
            } catch (IOException ioe) {

            } finally {
                // Closes the connection and its streams on the error path too.
                if (con != null) con.disconnect();
            }

            // Always null: the task produces no result and has no onPostExecute.
            return null;
        }
    }
}
