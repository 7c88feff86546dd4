/*
 * Checks that the rating screen sends the chosen stars for a call to the server. The call is
 * created, given a driver and finalized through CallWS before the screen opens with its id; after
 * the rate button finishes the screen, the server record holds rating 4.0.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Intent;
import android.widget.RatingBar;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.ws.CallWS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;

public class RatingCallActivityTest extends AppTestBase {

    @Test
    public void theStarsGivenAreStoredOnTheFinishedCall() throws Exception {
        CallWS ws = new CallWS();
        long id = ws.create(Call.fromJson("{client: {id: 1}, latitude: -23.4205, longitude: -51.9333}"));
        ws.selectDriver(id, 0L);
        ws.finalize(id);
        Intent i = new Intent(app, RatingCallActivity.class).putExtra("call_id", id);
        RatingCallActivity activity = Robolectric.buildActivity(RatingCallActivity.class, i).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingCall)).setRating(4);
        activity.findViewById(R.id.btRate).performClick();

        // The server record is read only after the screen finishes.
        waitUntil(activity::isFinishing);
        JSONObject call = serverCall(id);
        assertEquals(4.0, call.getDouble("rating"), 0);
    }
}
