/*
 * Exercises the app's input rules under Robolectric, using the app context and login() from
 * AppTestBase: the phone field's mask while keys are typed and deleted, the phone formats
 * Validator accepts, and the word-by-word capitalising of a favourite address's name on save. Keys
 * go through press so the field handles them as full keystrokes, and the favourite test reads the
 * stored names back through FavoriteAddressDAO.
 */
package br.com.privadex.pedeaiclient.utils;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.DeviceGeocoder;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.activities.ClientRegisterActivity;
import br.com.privadex.pedeaiclient.activities.SaveFavoriteAddressActivity;
import br.com.privadex.pedeaiclient.daos.FavoriteAddressDAO;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InputRulesTest extends AppTestBase {

    /**
     * Sends a key down and then up, as a real keyboard would, so the field's key handling sees a
     * complete keystroke.
     */
    private static void press(EditText field, int key) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void phoneMaskLaysTypedDigitsAndLetsThemBeDeleted() {
        EditText phone = (EditText) Robolectric.buildActivity(ClientRegisterActivity.class).setup().get().findViewById(R.id.etPhone);
        String typed = "449999900001";
        for (int i = 0; i < typed.length(); i++) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so adding the digit's value maps '4' to
            // KEYCODE_4.
            press(phone, KeyEvent.KEYCODE_0 + typed.charAt(i) - '0');
            // After the fourth digit (i == 3), "4499" must already read "(44)99", so the mask adds
            // its brackets while typing, not only at the end.
            if (i == 3) assertEquals("(44)99", phone.getText().toString());
        }
        // Twelve digits were typed but the mask holds eleven, so the final '1' must be refused.
        assertEquals("(44)99999-0000", phone.getText().toString());

        // At most 14 deletes, one per character of the full masked text, must clear the field,
        // brackets and dash included.
        for (int i = 0; i < 14 && phone.length() > 0; i++) press(phone, KeyEvent.KEYCODE_DEL);
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void phonePatternTakesEightAndNineDigitNumbers() {
        EditText phone = new EditText(app);
        phone.setText("(44)9999-0000");
        assertTrue(Validator.validatePhone(app, phone));
        phone.setText("(44)99990-000"); // 8 digits typed through the mask
        assertTrue(Validator.validatePhone(app, phone));
        phone.setText("(44)99999-0000");
        assertTrue(Validator.validatePhone(app, phone));
        // Seven digits is too few, and the rejected field must carry the error_invalid_phone
        // message.
        phone.setText("(44)999-0000");
        assertFalse(Validator.validatePhone(app, phone));
        assertEquals(app.getString(R.string.error_invalid_phone), phone.getError().toString());
    }

    @Test
    public void favouriteNameIsTitledWordByWord() {
        login();
        Intent i = new Intent(app, SaveFavoriteAddressActivity.class).putExtra("address", new FavoriteAddress(DeviceGeocoder.AVENIDA_BRASIL));
        // The first name repeats a word to show every word is capitalised; the second has a double
        // space that must collapse to one in "Casa Nova".
        for (String name : new String[]{"casa da casa", "casa  nova"}) {
            // A fresh activity is built for each name from the same intent.
            SaveFavoriteAddressActivity save = Robolectric.buildActivity(SaveFavoriteAddressActivity.class, i).setup().get();
            ((EditText) save.findViewById(R.id.etNameFavoriteAddress)).setText(name);
            // The save handler is called directly with a null View.
            save.btSaveListiner(null);
        }
        assertNotNull(new FavoriteAddressDAO(app).findByName("Casa Da Casa"));
        assertNotNull(new FavoriteAddressDAO(app).findByName("Casa Nova"));
    }
}
