/*
 * Lets the user rate a finished call. The call id comes from the "call_id" intent extra, the stars
 * come from the RatingBar, and the rate button sends both through CallWS before closing the
 * screen.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CallWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

public class RatingCallActivity extends AppCompatActivity {

    private ActionBar actionBar;
    Context ctx;
    PrefUtils session;
    private RatingBar ratingCall;
    /**
     * Stays null when the intent carries no "call_id" extra.
     */
    private Long currentCallID;
    private Button btRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating_call); // importante!

        initViews();

        onConfigActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onConfigActionBar() {
        // Shows the home area and title, with no up arrow; the icon spaces the title from the
        // edge.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
    }

    public void initViews() {
        ctx = this;
        session = new PrefUtils(ctx);
        actionBar = getSupportActionBar();

        ratingCall = (RatingBar) findViewById(R.id.ratingCall);
        btRate = (Button) findViewById(R.id.btRate);

        Intent i = getIntent();
        if (i.hasExtra("call_id")) {
            currentCallID = i.getExtras().getLong("call_id");
        }
    }

    /**
     * The button is disabled while the rating is sent so repeated taps cannot send it twice, and
     * the screen closes once the web service call has finished.
     */
    public void btRateOnClickListiner(View v) {
        btRate.setEnabled(false);

        new WSAsyncTask<Void>(ctx) {
            @Override
            public Void executeWS() throws Exception {
                new CallWS().rating(currentCallID, ratingCall.getRating());
                return null;
            }

            @Override
            public void afterWSExecution(Void result) {
                btRate.setEnabled(true);
                finish();
            }
        }.execute();
    }
}
