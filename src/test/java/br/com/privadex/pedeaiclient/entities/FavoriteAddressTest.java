/*
 * Checks that a FavoriteAddress built from an android.location.Address copies the geocoder's
 * fields and coordinates, drops a number that is a range such as "1000-1010", and leaves its
 * fields null when given no Address.
 */
package br.com.privadex.pedeaiclient.entities;

import android.location.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAddressTest {

    @Test
    public void takesTheGeocodersFieldsAndOnlyANumericNumber() {
        Address a = new Address(new Locale("pt", "BR"));
        a.setThoroughfare("Avenida Brasil");
        a.setSubThoroughfare("1000");
        a.setSubLocality("Zona 01");
        a.setLocality("Maringá");
        a.setAdminArea("PR");
        a.setCountryName("Brasil");
        a.setLatitude(-23.42);
        a.setLongitude(-51.93);
        FavoriteAddress f = new FavoriteAddress(a);
        // Joining the eight getters with '|' lets one assertion compare them all, including the
        // coordinates as the decimal text -23.42 and -51.93.
        assertEquals("Avenida Brasil|1000|Zona 01|Maringá|PR|Brasil|-23.42|-51.93", f.getStreet() + "|" + f.getNumber() + "|" + f.getDistrict()
                + "|" + f.getCity() + "|" + f.getState() + "|" + f.getCountry() + "|" + f.getLatitude() + "|" + f.getLongitude());

        // The same Address is reused with only the number changed, so the null comes from the
        // range text alone.
        a.setSubThoroughfare("1000-1010");
        assertNull(new FavoriteAddress(a).getNumber());

        f = new FavoriteAddress((Address) null);
        assertNull(f.getStreet());
        assertNull(f.getCity());
        assertNull(f.getLatitude());
    }
}
