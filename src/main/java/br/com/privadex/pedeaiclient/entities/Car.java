/*
 * Holds a car with its coop, number in that coop, plate, model, position and list of properties,
 * and converts it to and from org.json objects. toJson writes only non-null fields and nests the
 * coop and each property through their own toJson. fromJson rebuilds them by passing each nested
 * value as JSON text to Coop.fromJson and Property.fromJson. JSON errors are printed and the
 * partly built car is returned.
 */
package br.com.privadex.pedeaiclient.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Car extends BaseEntity {

	private static final long serialVersionUID = 1660347426026008652L;
	private Coop coop;
	private Long numberInCoop;
	private String plate;
	private String model;
	private Double latitude;
	private Double longitude;
	private List<Property> properties;
	
	public Coop getCoop() {
		return coop;
	}
	public void setCoop(Coop coop) {
		this.coop = coop;
	}
	public Long getNumberInCoop() {
		return numberInCoop;
	}
	public void setNumberInCoop(Long numberInCoop) {
		this.numberInCoop = numberInCoop;
	}
	public String getPlate() {
		return plate;
	}
	public void setPlate(String plate) {
		this.plate = plate;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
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
	
	public List<Property> getProperties() {
		return properties;
	}
	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getCoop() != null)
			jo.put("coop", getCoop().toJson());
		
		if (getNumberInCoop() != null)
			jo.put("number_in_coop", getNumberInCoop());
		
		if (getPlate() != null)
			jo.put("plate", getPlate());
		
		if (getModel() != null)
			jo.put("model", getModel());
		
		if (getLatitude() != null)
			jo.put("latitude", getLatitude());
		
		if (getLongitude() != null)
			jo.put("longitude", getLongitude());
		
		// A null or empty list writes no properties key, so fromJson on that output leaves
		// properties null rather than empty.
		if (getProperties() != null && getProperties().size() > 0){
			JSONArray jarray = new JSONArray();
			for (Property p : properties)
				jarray.put(p.toJson());
			jo.put("properties", jarray);
		}
						
		return jo;
	}
	
	public static Car fromJson(String json){
		// Each key is optional and read on its own; a missing key leaves its field null.
		Car car = new Car();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				car.setId(jo.getLong("id"));
			
			if (jo.has("number_in_coop"))
				car.setNumberInCoop(jo.getLong("number_in_coop"));
			
			if (jo.has("coop"))
				car.setCoop(Coop.fromJson(jo.getString("coop")));
			
			if (jo.has("plate"))
				car.setPlate(jo.getString("plate"));
			
			if (jo.has("model"))
				car.setModel(jo.getString("model"));
			
			if (jo.has("latitude"))
				car.setLatitude(jo.getDouble("latitude"));
			
			if (jo.has("longitude"))
				car.setLongitude(jo.getDouble("longitude"));
			
			// Unlike Call.fromJson, entries are not filtered for "null", and the list is set even
			// when empty, so [] gives an empty list, not null.
			if (jo.has("properties")){
				
				JSONArray jarray = jo.getJSONArray("properties");
				
				List<Property> props = new ArrayList<Property>();
				
				// Every element is parsed as a Property, so the list has exactly as many entries
				// as the array.
				for (int i = 0; i < jarray.length(); i++)
					props.add(Property.fromJson(jarray.getString(i)));
				car.setProperties(props);				
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return car;
	}
	

}
