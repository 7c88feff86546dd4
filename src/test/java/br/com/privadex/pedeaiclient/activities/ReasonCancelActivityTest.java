/*
 * Checks the cancel-reason screen for a call already cancelled through CallWS. The reasons loaded
 * into the radio group must be the four client reasons in order, with the first checked by
 * default; choosing the third and pressing the button stores its id on the call.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.ws.CallWS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReasonCancelActivityTest extends AppTestBase {

    @Test
    public void theClientReasonsAreOfferedAndTheChosenOneIsStoredOnTheCall() throws Exception {
        CallWS ws = new CallWS();
        long id = ws.create(Call.fromJson("{client: {id: 1}, latitude: -23.4205, longitude: -51.9333}"));
        ws.cancel(id);
        Intent i = new Intent(app, ReasonCancelActivity.class).putExtra("call_id", id);
        ReasonCancelActivity activity = Robolectric.buildActivity(ReasonCancelActivity.class, i).setup().get();
        RadioGroup reasons = (RadioGroup) activity.findViewById(R.id.rgReasonsCancel);
        // The reasons fill in after setup, so they are counted only once some exist.
        waitUntil(() -> reasons.getChildCount() > 0);

        String[] client = {"O t\u00e1xi est\u00e1 demorando", "Desisti da corrida", "Chamei por engano", "Consegui outra condu\u00e7\u00e3o"};
        assertEquals(client.length, reasons.getChildCount());
        for (int n = 0; n < client.length; n++) {
            assertEquals(client[n], ((RadioButton) reasons.getChildAt(n)).getText().toString());
        }
        assertTrue(((RadioButton) reasons.getChildAt(0)).isChecked());

        // Choosing position 2 stores reason id 3 below, one more than its position in this data.
        reasons.getChildAt(2).performClick();
        ((ViewGroup) reasons.getParent().getParent()).getChildAt(2).performClick();
        waitUntil(activity::isFinishing);
        JSONObject call = serverCall(id);
        assertEquals(3, call.getLong("reason_cancel_id"));
    }
}
