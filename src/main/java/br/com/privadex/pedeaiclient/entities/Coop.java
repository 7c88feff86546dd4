/*
 * Holds a coop's name, logo and active flag, converted to and from org.json objects.
 */
package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Coop extends BaseEntity {

	private static final long serialVersionUID = 4987628944792616977L;
	private String name;
	private String logo;
	private Boolean active;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public Boolean getActive() {
		return active;
	}
	public void setActive(Boolean active) {
		this.active = active;
	}	
	
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getName() != null)
			jo.put("name", getName());
		
		if (getLogo() != null)
			jo.put("logo", getLogo());
		
		// Written without a null check: org.json's put drops the key for a null value, so an unset
		// active is simply left out.
		jo.put("active", getActive());
		
		return jo;
	}
	
	public static Coop fromJson(String json){
		Coop coop = new Coop();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				coop.setId(jo.getLong("id"));
			
			if (jo.has("name"))
				coop.setName(jo.getString("name"));
			
			// Reads the logo from logo_base64, not the logo key that toJson writes, and skips an
			// explicit JSON null, leaving the logo unset.
			if (jo.has("logo_base64") && !jo.isNull("logo_base64"))
				coop.setLogo(jo.getString("logo_base64"));
			
			if (jo.has("active"))
				coop.setActive(jo.getBoolean("active"));
				
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return coop;
	}
}
