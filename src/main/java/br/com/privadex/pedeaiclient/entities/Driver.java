package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Driver.java</b>
 * 
 * @description Motorista
 * @extends BaseEntity
 *
 */
public class Driver extends BaseEntity{

	private static final long serialVersionUID = -4540238462969117143L;

	private String name;

	private String federalRegistration;
	
	private String phone;

	private User user;
	
	private Coop coop;
	
	private Car car;
	
	private boolean firstOperator;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the federalRegistration
	 */
	public String getFederalRegistration() {
		return federalRegistration;
	}

	/**
	 * @param federalRegistration the federalRegistration to set
	 */
	public void setFederalRegistration(String federalRegistration) {
		this.federalRegistration = federalRegistration;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @return the coop
	 */
	public Coop getCoop() {
		return coop;
	}

	/**
	 * @param coop the coop to set
	 */
	public void setCoop(Coop coop) {
		this.coop = coop;
	}

	/**
	 * @return the car
	 */
	public Car getCar() {
		return car;
	}

	/**
	 * @param car the car to set
	 */
	public void setCar(Car car) {
		this.car = car;
	}

	/**
	 * @return the firstOperator
	 */
	public boolean isFirstOperator() {
		return firstOperator;
	}

	/**
	 * @param firstOperator the firstOperator to set
	 */
	public void setFirstOperator(boolean firstOperator) {
		this.firstOperator = firstOperator;
	}

	
	// *** Retornando o objeto em JSON ***
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		
		if(this.getId() != null)
			jo.put("id", this.getId());
			
		if(this.getName() != null)
			jo.put("name", this.getName());
			
		if(this.getPhone() != null)
			jo.put("phone", this.getPhone());
			
		if(this.getFederalRegistration() != null)
			jo.put("federal_registration", this.getFederalRegistration());
			
		if(this.getUser() != null)
			jo.put("user", this.getUser().toJson());
		
		if(this.getCoop() != null)
			jo.put("coop", this.getCoop().toJson());

		if(this.getCar() != null)
			jo.put("car", this.getCar().toJson());
		
		jo.put("first_operator", this.isFirstOperator());
		
		return jo;
	}
	
	// *** Populando o objeto com o JSON ***
	public static Driver fromJson(String json) {
		Driver driver = new Driver();
		
		try {
			JSONObject jo = new JSONObject(json);
			
			if(jo.has("id"))
				driver.setId(jo.getLong("id"));
			
			if(jo.has("name"))
				driver.setName(jo.getString("name"));
			
			if(jo.has("phone"))
				driver.setPhone(jo.getString("phone"));
			
			if(jo.has("federal_registration"))
				driver.setFederalRegistration(jo.getString("federal_registration"));
			
			if(jo.has("user"))
				driver.setUser(User.fromJson(jo.getString("user")));

			if(jo.has("coop"))
				driver.setCoop(Coop.fromJson(jo.getString("coop")));
			
			if(jo.has("car"))
				driver.setCar(Car.fromJson(jo.getString("car")));
			
			if(jo.has("first_operator"))
				driver.setFirstOperator(jo.getBoolean("first_operator"));
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return driver;
	}

}
