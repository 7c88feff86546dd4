/*
 * Exercises the main map screen: start opens it through the package's launch intent and waits
 * until the get-taxi button is clickable. Tests cover the zoom buttons, dragging the map and
 * returning to the device position, searching places, requesting a taxi with a complete or
 * incomplete address, resuming a call kept in the session, and the about screen. The street label
 * and the get-taxi button are kept in fields that start sets and the tests read.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.DeviceGeocoder;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyMapFragment;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity activity;
    private TextView street;
    private Button getTaxi;

    /** Starts the launcher activity and waits for the street under the marker. */
    private void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that MainActivity is the launcher activity before starting it from that intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        street = (TextView) activity.findViewById(R.id.lblCurrentStreetValue);
        getTaxi = (Button) activity.findViewById(R.id.btGetTaxi);
        // Tests read the street label only after this wait returns.
        waitUntil(() -> getTaxi.isClickable());
    }

    private GoogleMap map() {
        // Reaches the GoogleMap through the map fragment to read the camera target and zoom.
        return ((MyMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void startShowsTheStreetUnderTheMarkerZoomsAndRefreshesTheCaches() throws Exception {
        start();
        // Starting the screen refreshes the property and coop caches; here each ends with four
        // rows.
        waitUntil(() -> new PropertyDAO(app).findAll().size() == 4 && new CoopDAO(app).findAll().size() == 4);

        assertEquals("Avenida Brasil", street.getText().toString());
        assertEquals(DeviceGeocoder.AVENIDA_BRASIL.getLatitude(), map().getCameraPosition().target.latitude, 1e-9);
        // The starting zoom is 17; one plus gives 18 and two minus give 16, so each button moves
        // the zoom by exactly one level.
        assertEquals(17f, map().getCameraPosition().zoom, 0f);
        // Coop id 0 is named PEDE AÍ! in the refreshed cache.
        assertEquals("PEDE A\u00cd!", new CoopDAO(app).find(0L).getName());
        activity.plusZoomMap(null);
        assertEquals(18f, map().getCameraPosition().zoom, 0f);
        activity.minusZoomMap(null);
        activity.minusZoomMap(null);
        assertEquals(16f, map().getCameraPosition().zoom, 0f);
    }

    @Test
    public void dragEndsInTheLookUpOfTheStreetAtTheMapCentreAndMyPositionComesBack() throws Exception {
        start();
        View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // A touch down, a camera move, then a touch up 100 ms later count as a drag that ends,
        // after which the street at the new map centre is looked up.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DeviceGeocoder.NEO_ALVES_MARTINS.getLatitude(), DeviceGeocoder.NEO_ALVES_MARTINS.getLongitude()), 17));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 50, 0));
        waitUntil(() -> street.getText().toString().equals("Rua Neo Alves Martins"));

        // Returning to the device position brings back Avenida Brasil.
        activity.goMyCurrentLocation(null);
        waitUntil(() -> street.getText().toString().equals("Avenida Brasil"));
    }

    @Test
    public void searchMovesTheMapToThePlaceOrSaysItWasNotFound() throws Exception {
        start();
        activity.onQueryTextSubmit("neo alves");
        waitUntil(() -> street.getText().toString().equals("Rua Neo Alves Martins") && getTaxi.isClickable());
        // A found search result moves the camera to zoom 15.
        assertEquals(15f, map().getCameraPosition().zoom, 0f);

        // An unknown place shows the not-found toast and leaves the map where it was, so get taxi
        // still sends Neo Alves Martins.
        activity.onQueryTextSubmit("Rua que n\u00e3o existe");
        assertEquals(activity.getString(R.string.error_not_found), ShadowToast.getTextOfLatestToast());
        getTaxi.performClick();
        FavoriteAddress kept = (FavoriteAddress) shadowOf(activity).getNextStartedActivity().getSerializableExtra("address");
        assertEquals("Rua Neo Alves Martins", kept.getStreet());
    }

    @Test
    public void getTaxiOpensTheAddressOrAsksToCompleteIt() throws Exception {
        start();
        getTaxi.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        FavoriteAddress address = (FavoriteAddress) next.getSerializableExtra("address");
        assertEquals("Avenida Brasil", address.getStreet());
        // A fully geocoded place goes straight to AddressActivity with its street and number 1000.
        assertEquals(Integer.valueOf(1000), address.getNumber());

        activity.onQueryTextSubmit("Parque do Ing\u00e1");
        // For the park result, get taxi opens a dialog to complete the address, with the city
        // already filled in.
        waitUntil(() -> getTaxi.isClickable() && street.getText().toString().startsWith("Parque"));
        getTaxi.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Maring\u00e1", ((EditText) dialog.findViewById(R.id.etCityDialog)).getText().toString());
        // Confirming with an empty street shows a toast joining the street label and the
        // required-field text, and starts nothing.
        dialog.findViewById(R.id.btPositive).performClick();
        assertEquals(activity.getString(R.string.street) + activity.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.etStreetDialog)).setText("Avenida Tiradentes");
        ((EditText) dialog.findViewById(R.id.etNumberDialog)).setText("55");
        ((EditText) dialog.findViewById(R.id.etDistrictDialog)).setText("Zona 01");
        // With street, number and district filled the address is sent on; the state PR comes with
        // it although the dialog never typed it.
        dialog.findViewById(R.id.btPositive).performClick();
        address = (FavoriteAddress) shadowOf(activity).getNextStartedActivity().getSerializableExtra("address");
        assertEquals("Avenida Tiradentes", address.getStreet());
        assertEquals(Integer.valueOf(55), address.getNumber());
        assertEquals("PR", address.getState());
    }

    @Test
    public void aCallInProgressIsResumedOnStart() throws Exception {
        PrefUtils session = login();
        // Call id 7 in the session with no driver makes start resume on the waiting screen with
        // reload_call true.
        session.setCallID(7L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListTaxiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("reload_call", false));

        // Once a driver id is also set, start goes to CallAccompanimentActivity instead, still
        // with reload_call.
        session.setDriverID(3L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallAccompanimentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("reload_call", false));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        start();
        // The about menu item opens AboutActivity, whose version label matches the app_version
        // string.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals(activity.getString(R.string.app_version), ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
    }
}
