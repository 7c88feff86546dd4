/*
 * Wraps the platform LocationManager and Geocoder: it checks whether a location provider is on,
 * reads the last known position, looks up addresses by name or by coordinates, checks for Play
 * services and builds two dialogs for missing location. Lookups ask the Geocoder for at most one
 * result and return it or null, whether nothing matched or an IOException occurred, so callers
 * need only one null check. Nothing here requests location updates; getLatLng only reads the
 * cached fixes.
 */
package br.com.privadex.pedeaiclient.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyCustomDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Posição do aparelho (provedores de localização) e geocodificação pelo Geocoder da plataforma.
 */
@SuppressLint("MissingPermission")
public class GPSUtils {

	private Context context;
	private LocationManager locationManager;

	public GPSUtils(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True if either GPS or network location is switched on, which does not mean a position is
	 * known, since getLatLng may still return null.
	 */
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	// Última posição conhecida: GPS primeiro, depois rede; null se não houver
	public LatLng getLatLng() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}

	public Address getMyLocationForName(String name) {
		try {
			// Geocoder works synchronously, so this lookup and the next one block the calling
			// thread until an answer or an error arrives.
			return first(new Geocoder(context).getFromLocationName(name, 1));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Address getMyLocationForLocation(double latitude, double longitude) {
		try {
			return first(new Geocoder(context).getFromLocation(latitude, longitude, 1));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Address first(List<Address> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public boolean checkPlayServices() {
		// Any result other than SUCCESS counts as unavailable, including one saying an update is
		// needed.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	// Oferece abrir as configurações de localização
	public void showSettingsAlert() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.gps_settings_title)
				.setMessage(R.string.gps_settings_message)
				.setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The Context must be able to start an activity without a new-task flag,
						// as an Activity can.
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}

	/**
	 * Returns the dialog created but not shown, with only an OK button that dismisses it, so the
	 * caller decides when to show it.
	 */
	public MyCustomDialog getLocationDialogAlert() {
		MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
		builder.setTitle(context.getString(R.string.location_unavailable_title));
		builder.setMessage(context.getString(R.string.location_unavailable_message));
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
