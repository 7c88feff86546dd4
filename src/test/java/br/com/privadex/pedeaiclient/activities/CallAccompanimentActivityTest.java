/*
 * Tests the screen that follows an accepted call. CallWS creates a call directly and has the
 * server choose its driver; the call and driver ids are then put in the login session as the
 * previous screen leaves them. Changes on the server side come in through http() as the driver's
 * app, and poll() moves the main looper ten seconds forward so that work the screen scheduled runs
 * before waitUntil checks the result. The tests cover driver details and map markers, messages
 * both ways with their notifications, cancelling, finishing, and the server closing or cancelling
 * the call, with what each leaves in the session.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CallWS;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallAccompanimentActivityTest extends AppTestBase {

    private final CallWS ws = new CallWS();
    /**
     * Set by newCall; tests read it after the screen acts to check which ids were stored or reset
     * to 0.
     */
    private PrefUtils session;

    /** A call near Avenida Brasil whose driver the server chose (car 1, the nearest), in the session as ListTaxiActivity leaves it. */
    private long newCall() throws Exception {
        // Only the client id and position are given; selectDriver with 0 leaves the choice to the
        // server, which picks car 1 here.
        long id = ws.create(Call.fromJson("{client: {id: 1}, latitude: -23.4205, longitude: -51.9333}"));
        ws.selectDriver(id, 0L);
        session = login();
        session.setCallID(id);
        session.setDriverID(1L);
        return id;
    }

    /** The screen as ListTaxiActivity opens it, with the call getDriverSelected answered. */
    private CallAccompanimentActivity open(long id) throws Exception {
        // getDriverSelected returns the call with its driver filled in, passed under the "call"
        // extra.
        Intent i = new Intent(app, CallAccompanimentActivity.class).putExtra("call", ws.getDriverSelected(id));
        return Robolectric.buildActivity(CallAccompanimentActivity.class, i).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The markers on the screen's map (the maps stand-in keeps them in a private list). */
    static List<?> markers(android.support.v4.app.FragmentActivity a, int id) throws Exception {
        // Reads GoogleMap's private markers field through reflection; the test waits for two
        // markers and checks the second one's latitude against -23.4158.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<?>) f.get(((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMap());
    }

    private void poll() {
        // idleFor moves the main looper's clock ten seconds ahead and runs everything posted for
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private String notified() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 42 and returns its content text.
        return shadowOf(shadowOf(nm).getNotification(42)).getContentText().toString();
    }

    private void pick(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the row view, so it is built from the adapter, with position and
        // id both set to the item index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void followsTheDriverAndTalksToHim() throws Exception {
        long id = newCall();
        CallAccompanimentActivity activity = open(id);
        assertEquals("Motorista: Carlos Pereira", text(activity, R.id.tvDriverName));
        assertEquals("Telefone: (44) 99841-2035", text(activity, R.id.tvDriverPhone));
        assertEquals("Carro: Chevrolet Spin", text(activity, R.id.tvCarModel));
        assertEquals("Placa: AQX-2F31", text(activity, R.id.tvCarPlate));
        assertEquals("Número na cooperativa: 12", text(activity, R.id.tvCarNumberInCoop));
        assertEquals(1L, (long) session.getCarID());
        // Markers are added after the map loads, so the test waits for them instead of asserting
        // at once.
        waitUntil(() -> markers(activity, R.id.mMap).size() == 2);
        assertEquals(-23.4158, ((Marker) markers(activity, R.id.mMap).get(1)).getPosition().latitude, 1e-9);

        // o motorista manda "Estou preso no trânsito" e depois chega
        http("call_messages/create", "{call_message: {call_id: " + id + ", message: 2, type: 1}}");
        // The driver's message with code 2 shows only after the poll; its text then appears both
        // on the screen and as notification 42.
        poll();
        waitUntil(() -> text(activity, R.id.tvDriverMessage).equals("Estou preso no trânsito"));
        assertEquals("Estou preso no trânsito", notified());
        // Situation 2 shows the call_driver_arrived string on the screen and posts it as a
        // notification too.
        http("calls/set_call_situation", "{id: " + id + ", call_situation: 2}");
        poll();
        waitUntil(() -> text(activity, R.id.tvCallSituation).equals(activity.getString(R.string.call_driver_arrived)));
        assertEquals(activity.getString(R.string.call_driver_arrived), notified());

        // Calling the handler with a null view opens the list of messages; item 1 sends a preset
        // message, so the server's list grows to two.
        activity.btMessageOnClickListener(null);
        pick(1);
        waitUntil(() -> serverCall(id).getJSONArray("messages").length() == 2);
        activity.btMessageOnClickListener(null);
        // Item 6 opens a second dialog with a text field in its custom area; its positive button
        // sends the typed text as message code 6.
        pick(6);
        AlertDialog typed = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) typed.findViewById(R.id.custom)).getChildAt(0)).setText("Portão azul");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> serverCall(id).getJSONArray("messages").length() == 3);

        JSONArray messages = serverCall(id).getJSONArray("messages");
        // The newest message is listed first: the typed one at index 0, the preset one at 1, both
        // type 0, and the preset one has an empty body.
        assertEquals("6 0 Portão azul", brief(messages.getJSONObject(0)));
        assertEquals("1 0 ", brief(messages.getJSONObject(1)));
    }

    /** A stored message as "code type body" (type 0 = from the client). */
    private String brief(JSONObject m) throws Exception {
        // optString gives an empty string when the message has no body.
        return m.getInt("message") + " " + m.getInt("type") + " " + m.optString("body");
    }

    @Test
    public void aRestartLoadsTheCallFromTheServerAndCancelAsksItsReason() throws Exception {
        long id = newCall();
        // With reload_call and no call extra, the details come from the server, so the test waits
        // for the driver's name rather than reading it at once.
        Intent i = new Intent(app, CallAccompanimentActivity.class).putExtra("reload_call", true);
        CallAccompanimentActivity activity = Robolectric.buildActivity(CallAccompanimentActivity.class, i).setup().get();
        waitUntil(() -> text(activity, R.id.tvDriverName).equals("Motorista: Carlos Pereira"));
        assertEquals("Placa: AQX-2F31", text(activity, R.id.tvCarPlate));
        assertEquals(1L, (long) session.getCarID());

        activity.btCancelOnClickListener(null);
        assertEquals(activity.getString(R.string.call_cancellation), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitleDialog)).getText().toString());
        // Confirming the cancel sets situation 0 on the server, resets call and driver ids in the
        // session and opens ReasonCancelActivity with the call id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositiveDialog).performClick();
        Intent next = started(activity);
        assertEquals(ReasonCancelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("call_id", 0));
        assertEquals(0, serverCall(id).getInt("call_situation"));
        assertEquals(0L, (long) session.getCallID());
        assertEquals(0L, (long) session.getDriverID());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingOrTheServerClosingTheCallOpensTheRating() throws Exception {
        long first = newCall();
        CallAccompanimentActivity activity = open(first);
        // Finishing sets situation 4 on the server and opens RatingCallActivity; the second half
        // checks the same outcome when the server sets situation 4 by itself.
        activity.btFinishOnClickListener(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositiveDialog).performClick();
        Intent next = started(activity);
        assertEquals(RatingCallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getLongExtra("call_id", 0));
        assertEquals(4, serverCall(first).getInt("call_situation"));
        assertEquals(0L, (long) session.getCallID());

        // newCall logs in again and stores the new call's ids, so the second half does not depend
        // on what the first half cleared.
        long second = newCall();
        CallAccompanimentActivity closed = open(second);
        http("calls/set_call_situation", "{id: " + second + ", call_situation: 4}");
        poll();
        next = started(closed);
        assertEquals(RatingCallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getLongExtra("call_id", 0));
        assertEquals(0L, (long) session.getCallID());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aCallCanceledByTheDriverTellsTheClientAndCloses() throws Exception {
        long id = newCall();
        CallAccompanimentActivity activity = open(id);
        // Situation 1 ends the screen with a toast and no next screen, and resets call and car ids
        // in the session to 0.
        http("calls/set_call_situation", "{id: " + id + ", call_situation: 1}");
        poll();
        waitForToast(activity.getString(R.string.call_canceled_by_driver));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0L, (long) session.getCallID());
        assertEquals(0L, (long) session.getCarID());
    }
}
