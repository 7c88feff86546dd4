/*
 * Covers favourite addresses from both ends: saving one while requesting a taxi, and listing and
 * reusing saved ones from the drawer. The first test goes from the address screen to the save
 * screen and back with result 1, after which the address screen moves on to the taxi list and a
 * call id lands in the session. It then reuses the same save intent to check the unique-name and
 * required-name rules. The second test opens the list from the drawer, first empty and then with
 * one stored row, and taps that row to return to the address screen.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.DeviceGeocoder;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.FavoriteAddressDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.ImageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteAddressJobsTest extends AppTestBase {

    /**
     * Builds the save screen from the given intent, types the name and calls the click handler
     * directly with a null view; the activity is returned so callers can check whether it finished
     * or flagged an error.
     */
    private SaveFavoriteAddressActivity save(Intent i, String name) {
        SaveFavoriteAddressActivity s = Robolectric.buildActivity(SaveFavoriteAddressActivity.class, i).setup().get();
        ((EditText) s.findViewById(R.id.etNameFavoriteAddress)).setText(name);
        s.btSaveListiner(null);
        return s;
    }

    @Test
    public void favouriteIsSavedUnderAUniqueNameAndTheCallGoesOn() throws Exception {
        Coop coop = new Coop();
        coop.setId(1L);
        coop.setName("Táxi Cidade");
        coop.setLogo(ImageUtils.getPedeAiLogoAsString());
        new CoopDAO(app).create(coop);
        final PrefUtils session = login();
        // Starts from the Avenida Brasil fixture address; the number typed below, 1010, is what
        // the saved favourite keeps.
        Intent i = new Intent(app, AddressActivity.class).putExtra("address", new FavoriteAddress(DeviceGeocoder.AVENIDA_BRASIL));
        final AddressActivity address = Robolectric.buildActivity(AddressActivity.class, i).setup().get();
        ((EditText) address.findViewById(R.id.etNumber)).setText("1010");
        ((CheckBox) address.findViewById(R.id.cbFavorite)).setChecked(true);
        address.findViewById(R.id.btContinue).performClick();
        Intent toSave = shadowOf(address).getNextStartedActivityForResult().intent;
        assertEquals(SaveFavoriteAddressActivity.class.getName(), toSave.getComponent().getClassName());
        // Clears the recorded start so the later peek only sees what the address screen starts
        // after it receives the save result.
        shadowOf(address).clearNextStartedActivities();

        SaveFavoriteAddressActivity s = save(toSave, "casa");
        assertEquals(1, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        // The name was typed in lower case as casa, yet the favourite is found under Casa.
        assertEquals("Avenida Brasil", new FavoriteAddressDAO(app).findByName("Casa").getStreet());
        assertEquals(Integer.valueOf(1010), new FavoriteAddressDAO(app).findByName("Casa").getNumber());

        // Feeds back result code 1, the code the save screen set, which makes the address screen
        // start ListTaxiActivity; waitUntil polls until that start is recorded.
        shadowOf(address).receiveResult(toSave, 1, null);
        waitUntil(() -> shadowOf(address).peekNextStartedActivity() != null);
        assertEquals(ListTaxiActivity.class.getName(), shadowOf(address).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session.getCallID() > 0);

        // Casa now clashes with the stored favourite, so the screen stays open and the toast joins
        // the field label and the unique-name error.
        s = save(toSave, "Casa");
        assertFalse(s.isFinishing());
        assertEquals(getString(R.string.name_favorite) + " " + getString(R.string.error_field_unique), ShadowToast.getTextOfLatestToast());

        // An empty name stops at the required-field error on the text field; the count of one
        // afterwards shows neither failed save added a row.
        s = save(toSave, "");
        assertEquals(getString(R.string.error_field_required), ((EditText) s.findViewById(R.id.etNameFavoriteAddress)).getError().toString());
        assertFalse(s.isFinishing());
        assertEquals(1, new FavoriteAddressDAO(app).findAll().size());
    }

    private String getString(int id) {
        return app.getString(id);
    }

    @Test
    public void drawerListsTheFavouritesAndATapCallsFromOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity has filled the coop and property caches before using the
        // drawer.
        waitUntil(() -> new CoopDAO(app).findAll().size() > 1 && new PropertyDAO(app).findAll().size() > 0);
        ListView drawer = (ListView) main.findViewById(R.id.lvDrawer);
        // Drawer position 0 is the favourites entry; the clicked view may be null here.
        drawer.performItemClick(null, 0, 0);
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(ListFavoriteAddressActivity.class.getName(), toList.getComponent().getClassName());

        ListFavoriteAddressActivity list = Robolectric.buildActivity(ListFavoriteAddressActivity.class, toList).setup().get();
        // With no stored favourites the list shows its message and sets no adapter.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llMessage).getVisibility());
        assertNull(((ListView) list.findViewById(R.id.lvFavoriteAddress)).getAdapter());

        FavoriteAddress home = new FavoriteAddress(DeviceGeocoder.AVENIDA_BRASIL);
        home.setName("Casa");
        new FavoriteAddressDAO(app).create(home);
        // The list reads the database during setup, so it is rebuilt after the insert to see the
        // new row.
        list = Robolectric.buildActivity(ListFavoriteAddressActivity.class, toList).setup().get();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.llMessage).getVisibility());
        ListView lv = (ListView) list.findViewById(R.id.lvFavoriteAddress);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Casa", ((TextView) row.findViewById(R.id.tvNameFavoriteAddress)).getText().toString());
        // Row text joins street, number and district: Avenida Brasil, 1000 - Zona 01.
        assertEquals("Avenida Brasil, 1000 - Zona 01", ((TextView) row.findViewById(R.id.tvAddressFavoriteAddress)).getText().toString());
        // Tapping a row sends that favourite as the address extra to AddressActivity and finishes
        // the list.
        lv.performItemClick(row, 0, 0);
        Intent toAddress = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
        assertEquals("Casa", ((FavoriteAddress) toAddress.getSerializableExtra("address")).getName());
        assertTrue(list.isFinishing());
    }
}
