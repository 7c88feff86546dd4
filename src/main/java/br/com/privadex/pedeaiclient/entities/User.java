/*
 * A login account with a username, password, password confirmation, email and an active flag,
 * converted to and from JSON objects. toJson and fromJson use the same keys, so an object survives
 * a round trip, with the confirmation sent as password_confirmation.
 */
package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login account of a client or driver.
 */
public class User extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private String passwordConfirmation;
	private String email;
	private boolean active;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPasswordConfirmation() {
		return passwordConfirmation;
	}
	public void setPasswordConfirmation(String passwordConfirmation) {
		this.passwordConfirmation = passwordConfirmation;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Null fields are left out instead of being sent as null, while active is a primitive and is
	 * always written, false by default.
	 */
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();

		if (getId() != null)
			jo.put("id", getId());

		if (getUsername() != null)
			jo.put("username", getUsername());

		if (getEmail() != null)
			jo.put("email", getEmail());

		if (getPassword() != null)
			jo.put("password", getPassword());

		if (getPasswordConfirmation() != null)
			jo.put("password_confirmation", getPasswordConfirmation());

		jo.put("active", isActive());

		return jo;
	}

	/**
	 * Never returns null. Absent keys keep their defaults, and malformed JSON or a wrongly typed
	 * value only prints the stack trace, giving the fields read up to that point, or an empty User
	 * if the text does not parse.
	 */
	public static User fromJson(String json){
		User user = new User();

		try {
			JSONObject jo = new JSONObject(json);

			if (jo.has("id"))
				user.setId(jo.getLong("id"));

			if (jo.has("username"))
				user.setUsername(jo.getString("username"));

			if (jo.has("email"))
				user.setEmail(jo.getString("email"));

			if (jo.has("password"))
				user.setPassword(jo.getString("password"));

			if (jo.has("password_confirmation"))
				user.setPasswordConfirmation(jo.getString("password_confirmation"));

			if (jo.has("active"))
				user.setActive(jo.getBoolean("active"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;
	}

}
