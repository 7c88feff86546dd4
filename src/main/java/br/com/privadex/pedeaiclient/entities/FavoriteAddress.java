/*
 * A serializable address value holding a name, street, number, district, city, state, country and
 * coordinates. It is filled from a platform geocoder Address, from bare map coordinates, or
 * through setters. The Address constructor copies only what the geocoder provides, and the LatLng
 * one copies only the coordinates, so users of this class must expect null in any field.
 */
package br.com.privadex.pedeaiclient.entities;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

/**
 * An address saved by the user (table favorite_address) or picked on the map.
 */
public class FavoriteAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private Integer number;
	private String street;
	private String reference;
	private String district;
	private String city;
	private String state;
	private String country;
	private Double latitude;
	private Double longitude;
	private Date createdAt;

	public FavoriteAddress() {
	}

	// Endereço do geocoder: com null todos os campos ficam nulos
	public FavoriteAddress(Address address) {
		if (address == null)
			return;
		street = address.getThoroughfare();
		String n = address.getSubThoroughfare();
		// The house number is kept only if it is all digits: "120" becomes 120, while "120A",
		// "10-12" or an empty string leave number null.
		if (n != null && n.matches("\\d+"))
			number = Integer.valueOf(n);
		district = address.getSubLocality();
		// When the geocoder has no locality, the sub-admin area stands in as the city.
		city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		state = address.getAdminArea();
		country = address.getCountryName();
		// Coordinates are copied only when the Address reports having them, so the fields stay
		// null instead of reading an unset value.
		if (address.hasLatitude())
			latitude = address.getLatitude();
		if (address.hasLongitude())
			longitude = address.getLongitude();
	}

	/**
	 * Only latitude and longitude are set, so every other field stays null, and latLng must not be
	 * null.
	 */
	public FavoriteAddress(LatLng latLng) {
		latitude = latLng.latitude;
		longitude = latLng.longitude;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
