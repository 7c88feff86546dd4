/*
 * Replaces Geocoder in Robolectric tests, through the shadows list in AppTestBase's Config, with
 * lookups over a fixed array of three Maringá addresses. The reverse lookup returns only the
 * single nearest place closer than 2000 metres and ignores maxResults. The name lookup matches a
 * lowercased, trimmed query as a substring of each place's first address line and stops at
 * maxResults. Both return an empty list, not null, when nothing matches.
 */
package br.com.privadex.pedeaiclient;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's geocoder service (Robolectric has none): a few places of the server
 * stand-in's city, looked up by position (the nearest within 2 km) or by a part of their name.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static final Address AVENIDA_BRASIL = place("Avenida Brasil", "1000", "Zona 01", -23.4205, -51.9333);
    public static final Address NEO_ALVES_MARTINS = place("Rua Neo Alves Martins", "2500", "Zona 03", -23.4240, -51.9380);
    /** A place with no street: the app asks the user to complete its address. */
    public static final Address PARQUE_DO_INGA = place(null, null, "Zona 01", -23.4280, -51.9270);

    private static final Address[] PLACES = {AVENIDA_BRASIL, NEO_ALVES_MARTINS, PARQUE_DO_INGA};

    private static Address place(String street, String number, String district, double lat, double lng) {
        Address a = new Address(new Locale("pt", "BR"));
        a.setThoroughfare(street);
        a.setSubThoroughfare(number);
        a.setSubLocality(district);
        // With no street, the park name fills both the feature name and the address line, so a
        // name search for "Ingá" still finds this place.
        a.setFeatureName(street == null ? "Parque do Ingá" : number);
        a.setLocality("Maringá");
        a.setAdminArea("PR");
        a.setCountryName("Brasil");
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddressLine(0, (street == null ? "Parque do Ingá" : street + ", " + number) + " - " + district + ", Maringá - PR");
        return a;
    }

    @Implementation
    protected static boolean isPresent() {
        // Answering true lets app code that checks Geocoder.isPresent() go on to the lookups
        // below.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        float[] distance = new float[1];
        // The threshold starts at 2000 m and drops to each closer distance, clearing the list each
        // time, so at most one place comes back; a position exactly on AVENIDA_BRASIL gives
        // distance 0 and only that place.
        float best = 2000;
        for (Address a : PLACES) {
            Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), distance);
            if (distance[0] < best) {
                best = distance[0];
                found.clear();
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            if (found.size() < maxResults && a.getAddressLine(0).toLowerCase().contains(name.trim().toLowerCase())) {
                found.add(a);
            }
        }
        return found;
    }
}
