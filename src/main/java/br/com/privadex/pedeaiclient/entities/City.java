/*
 * Holds a city's name and state, with conversion to and from org.json using the keys id, name and
 * state in both directions.
 */
package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class City extends BaseEntity {

	private static final long serialVersionUID = 563108187553061816L;
	private String name;
	private String state;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}	
	
	/**
	 * Null fields are left out. Call.toJson also copies name and state into its own city_name and
	 * city_state keys.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getName() != null)
			jo.put("name", getName());
				
		if (getState() != null)
			jo.put("state", getState());
				
		return jo;
	}
	
	public static City fromJson(String json){
		// A JSONException is printed and the city is returned with whatever was read before the
		// failure.
		City city = new City();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				city.setId(jo.getLong("id"));
			
			if (jo.has("name"))
				city.setName(jo.getString("name"));
					
			if (jo.has("state"))
				city.setState(jo.getString("state"));
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return city;
	}
	
}
