/*
 * Tests the waiting screen shown after a taxi is requested, using a CallWS client to create and
 * steer calls on the test server. start puts a logged-in session with the call id and coop 0 in
 * place, as the address screen would. idle advances the main looper in ten-second steps and waits
 * for the background pool to drain after each, so every poll's response is handled before the next
 * poll. The tests cover a driver being found, no free car after a minute with the choice to keep
 * searching or cancel, and cancelling by button or by pressing back twice.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.DeviceGeocoder;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CallWS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTaxiActivityTest extends AppTestBase {

    private final CallWS ws = new CallWS();
    private PrefUtils session;

    /**
     * Creates a call for client 1 at fixed coordinates and returns its server id.
     */
    private long newCall() throws Exception {
        return ws.create(Call.fromJson("{client: {id: 1}, latitude: -23.4205, longitude: -51.9333}"));
    }

    /** The waiting screen as AddressActivity opens it, with the call and the coop (any) in the session. */
    private ListTaxiActivity start(long callID) {
        session = login();
        session.setCallID(callID);
        session.setCoopID(0L);
        Intent i = new Intent(app, ListTaxiActivity.class).putExtra("address", new FavoriteAddress(DeviceGeocoder.AVENIDA_BRASIL));
        return Robolectric.buildActivity(ListTaxiActivity.class, i).setup().get();
    }

    /** Every car busy with another call; answers those calls' ids. */
    private long[] takeEveryCar() throws Exception {
        // Six calls each get a driver through selectDriver with coop 0; the cancel test below
        // counts six free taxis near the call, so this leaves none free.
        long[] others = new long[6];
        for (int i = 0; i < 6; i++) ws.selectDriver(others[i] = newCall(), 0L);
        return others;
    }

    /** Moves the clock one poll at a time, each poll's answer arriving before the next, as on a device. */
    private void idle(int seconds) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // For 60 seconds this runs six steps; any value from 1 to 10 still runs one step, since s
        // starts at 0.
        for (int s = 0; s < seconds; s += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Waits until the AsyncTask pool has nothing running or queued, then idles the looper
            // so the posted result is delivered before the clock moves again.
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        // Reads a text view inside the most recently shown dialog; click below likewise acts on
        // whatever dialog is latest at the time.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void thePollOpensTheFollowScreenOnceTheServerChoseADriver() throws Exception {
        long id = newCall();
        // The driver is assigned before the screen opens, so the first poll after ten seconds
        // already sees it.
        ws.selectDriver(id, 0L);
        ListTaxiActivity activity = start(id);
        idle(10);

        Intent next = started(activity);
        assertEquals(CallAccompanimentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, (long) ((Call) next.getSerializableExtra("call")).getId());
        assertEquals(1L, (long) session.getDriverID());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoFreeCarAMinuteLaterNoCancelsTheCall() throws Exception {
        takeEveryCar();
        long id = newCall();
        ws.selectDriver(id, 0L);
        ListTaxiActivity activity = start(id);
        // Sixty seconds without a driver brings up the sorry dialog.
        idle(60);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sorry), text(R.id.tvTitleDialog));
        assertEquals(activity.getString(R.string.list_message), text(R.id.tvMessageDialog));

        // The negative button cancels: call situation 0 on the server, call id reset to 0 in the
        // session, and no next screen.
        click(R.id.btNegativeDialog);
        waitForToast(activity.getString(R.string.message_cancel_call));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, serverCall(id).getInt("call_situation"));
        assertEquals(0L, (long) session.getCallID());
    }

    @Test
    public void keepSearchingAsksTheServerAgainAndFindsACarFreedMeanwhile() throws Exception {
        long[] others = takeEveryCar();
        long id = newCall();
        ws.selectDriver(id, 0L);
        ListTaxiActivity activity = start(id);
        idle(60);
        // The car of the fifth busy call is freed before keep searching is pressed, so the renewed
        // request can take that driver; the server is checked before polling again.
        ws.cancel(others[4]);
        click(R.id.btPositiveDialog);
        waitUntil(() -> serverCall(id).has("driver_id"));
        idle(10);

        Intent next = started(activity);
        assertEquals(CallAccompanimentActivity.class.getName(), next.getComponent().getClassName());
        // The driver in the session is the one the freed call had.
        assertEquals(serverCall(others[4]).getLong("driver_id"), (long) session.getDriverID());
    }

    @Test
    public void cancelByButtonOrBackTwiceCancelsTheCallAndAsksItsReason() throws Exception {
        long id = newCall();
        // No driver is selected here, so the screen stays waiting.
        ListTaxiActivity activity = start(id);
        // the client and the six free taxis near the call on the map
        waitUntil(() -> CallAccompanimentActivityTest.markers(activity, R.id.mMap).size() == 7);
        // Two back presses open the cancellation dialog; its negative button dismisses it and
        // leaves the screen open with the cancel button still enabled.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.call_cancellation), text(R.id.tvTitleDialog));
        click(R.id.btNegativeDialog);
        Button cancel = (Button) activity.findViewById(R.id.btCancel);
        assertTrue(cancel.isEnabled());
        assertFalse(activity.isFinishing());

        cancel.performClick();
        // Confirming starts ReasonCancelActivity with the call id, cancels the call on the server
        // and clears it from the session.
        click(R.id.btPositiveDialog);
        Intent next = started(activity);
        assertEquals(ReasonCancelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("call_id", 0));
        assertEquals(0, serverCall(id).getInt("call_situation"));
        assertEquals(0L, (long) session.getCallID());
        assertTrue(activity.isFinishing());
    }
}
