/*
 * Holds a client's name, phone, Facebook id and linked User, and converts them to and from
 * org.json objects, with the User nested through its own conversion methods.
 */
package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Client extends BaseEntity {

	private static final long serialVersionUID = 4145638298066537880L;
	private String name;
	private String phone;
	private User user;
	private String idFacebook;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}	
	
	public String getIdFacebook() {
		return idFacebook;
	}
	public void setIdFacebook(String idFacebook) {
		this.idFacebook = idFacebook;
	}
	
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getName() != null)
			jo.put("name", getName());
		
		if (getPhone() != null)
			jo.put("phone", getPhone());
		
		// Stored under facebook_id, the same key fromJson reads.
		if (getIdFacebook() != null)
			jo.put("facebook_id", getIdFacebook());
		
		if (getUser() != null)
			jo.put("user_attributes", getUser().toJson());		
				
		return jo;
	}
	
	public static Client fromJson(String json){
		// Missing keys leave fields null. The nested user is fetched as JSON text and parsed by
		// User.fromJson, and a JSONException is printed while the partly filled client is
		// returned.
		Client client = new Client();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				client.setId(jo.getLong("id"));
			
			if (jo.has("name"))
				client.setName(jo.getString("name"));
			
			if (jo.has("phone"))
				client.setPhone(jo.getString("phone"));
			
			if(jo.has("facebook_id"))
				client.setIdFacebook(jo.getString("facebook_id"));
			
			if (jo.has("user"))
				client.setUser(User.fromJson(jo.getString("user")));			
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return client;
	}
	
}
