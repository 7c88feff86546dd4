/*
 * Drives the address screen against the server that AppTestBase starts. Each test opens
 * MainActivity and waits until its button is clickable and both the coop and property tables hold
 * four rows. It then builds AddressActivity from the intent the get-taxi click queued. Confirming
 * clicks continue, then the positive button of the dialog that appears, then waits for the next
 * screen. The created call is read back from the server by the session's call id to check coop,
 * address, optionals and chosen driver.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressActivityTest extends AppTestBase {

    /** From the map screen, once it has filled the coop and optional caches, "get a taxi". */
    private AddressActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button getTaxi = (Button) main.findViewById(R.id.btGetTaxi);
        // The click waits for the button and for both DAOs to return four rows; the first test
        // then expects exactly four coops in the spinner.
        waitUntil(() -> getTaxi.isClickable() && new CoopDAO(app).findAll().size() == 4 && new PropertyDAO(app).findAll().size() == 4);
        getTaxi.performClick();
        // The intent MainActivity queued is passed on unchanged, so any extras it carries reach
        // AddressActivity.
        return Robolectric.buildActivity(AddressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private Intent confirm(Activity activity) throws Exception {
        activity.findViewById(R.id.btContinue).performClick();
        // The confirmation must be the latest dialog shown; only after its positive button does
        // started wait, up to ten seconds, for the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositiveDialog).performClick();
        return started(activity);
    }

    @Test
    public void confirmCreatesTheCallWithTheChosenCoopAndOpensTheWaitingScreen() throws Exception {
        PrefUtils session = login();
        AddressActivity activity = start();
        Spinner coops = (Spinner) activity.findViewById(R.id.spCoops);
        assertEquals(4, coops.getCount());
        assertEquals("PEDE A\u00cd!", ((Coop) coops.getItemAtPosition(0)).getName());
        // The coop is picked by id rather than position, so only the first entry's place in the
        // order matters to this test.
        for (int i = 0; i < 4; i++) {
            if (((Coop) coops.getItemAtPosition(i)).getId() == 2) coops.setSelection(i);
        }
        ((EditText) activity.findViewById(R.id.etStreet)).setText("Av. Brasil");
        ((EditText) activity.findViewById(R.id.etNumber)).setText("1500");

        Intent next = confirm(activity);
        assertEquals(ListTaxiActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds the geocoded street while the server keeps the typed text, as the
        // asserts show: "Av. Brasil" is sent and "Avenida Brasil" is passed on.
        assertEquals("Avenida Brasil", ((FavoriteAddress) next.getSerializableExtra("address")).getStreet());
        assertTrue(activity.isFinishing());
        JSONObject call = serverCall(session.getCallID());
        assertEquals(1, call.getLong("client_id"));
        assertEquals("Av. Brasil", call.getString("street"));
        assertEquals(1500, call.getInt("number"));
        // o carro livre mais próximo da cooperativa escolhida (o 1, de outra, está mais perto)
        assertEquals(2, call.getLong("coop_id"));
        assertEquals(3, call.getLong("driver_id"));
    }

    @Test
    public void streetAndNumberAreRequiredAndAGuestGoesToLogin() throws Exception {
        AddressActivity activity = start();
        EditText number = (EditText) activity.findViewById(R.id.etNumber);
        Button go = (Button) activity.findViewById(R.id.btContinue);
        // A blank number is rejected on the screen itself: the field shows an error, the button
        // stays enabled and no activity starts.
        number.setText(" ");
        go.performClick();
        assertNotNull(number.getError());
        assertTrue(go.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());

        number.setText("1000");
        go.performClick();
        // With no login session, a valid address goes straight to ClientLoginActivity and no
        // confirmation dialog is shown.
        assertEquals(ClientLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chosenOptionalsTravelWithTheCallAndOnlyACarWithThemIsChosen() throws Exception {
        PrefUtils session = login();
        AddressActivity activity = start();
        activity.findViewById(R.id.llOptionals).performClick();
        // The optionals list is built from the intent the row click started, and its checkboxes
        // are found by row position among the ListView's children.
        ListPropertiesActivity list = Robolectric.buildActivity(ListPropertiesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvProperties);
        // Ar condicionado (1) e Cadeirinha infantil (4): só o carro 5 tem os dois
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cbProperty)).performClick();
        ((CheckBox) rows.getChildAt(3).findViewById(R.id.cbProperty)).performClick();
        // Finishing the list brings the two checked properties back to the address screen, and
        // they then reach the server call as property_ids.
        list.finish();

        confirm(activity);
        JSONObject call = serverCall(session.getCallID());
        // The assert compares the array's string form, so order and formatting both count: ids 1
        // and 4 must read [1,4].
        assertEquals("[1,4]", call.getJSONArray("property_ids").toString());
        assertEquals(5, call.getLong("driver_id"));
    }
}
