/*
 * Holds one call with its driver, car, client, coop, address, coordinates, cancellation data,
 * messages and properties, and converts it to and from org.json objects. There are two ways in.
 * The String constructor reads a flat payload with keys such as client_name, city and state.
 * fromJson reads the nested shape that toJson writes, passing each nested entity to that entity's
 * own fromJson as JSON text. CallSituation travels as an ordinal in both directions, so its
 * constants must keep their order. JSON errors are printed rather than thrown, which leaves a
 * partly filled object.
 */
package br.com.privadex.pedeaiclient.entities;

import br.com.privadex.pedeaiclient.enums.CallSituation;
import br.com.privadex.pedeaiclient.enums.MessageType;
import br.com.privadex.pedeaiclient.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call extends BaseEntity {

	private static final long serialVersionUID = 5381090707679652305L;
	private Driver driver;
	private Car car;
	private Client client;
	private Coop coop;
	private CallSituation callSituation;
	private Date requisitionDate;
	private String street;
	private Integer number;
	private String reference;
	private String district;
	private City city;
	private Double latitude;
	private Double longitude;
	private ReasonCancel reasonCancel;
	private Date cancelDate;
	private String rating;
	private String versionAppClient;
	private List<CallMessage> callMessages;
	/**
	 * Set by fromJson to the first message whose type is DRIVER; it stays null when no such
	 * message exists.
	 */
	private CallMessage callMessage;
	private List<Property> properties;
	
	/**
	 * Read by fromJson from the "flat" key; toJson never writes it.
	 */
	private int flag;
	
	/**
	 * Filled only by the String constructor; toJson does not write it.
	 */
	private String activity;
	/**
	 * Filled only by the String constructor from driver_ids; toJson does not write it.
	 */
	private List<Long> driverIds;
	/**
	 * When non-null, toJson uses this list instead of the ids of properties. The String
	 * constructor fills it from property_ids.
	 */
	private List<Long> propertyIDs;
	
	public Call(){
		
	}
	
	// construtor com Json
	public Call(String msg)
	{
		// Any exception is caught and printed, whether from malformed JSON or a number string that
		// does not parse. setClient and setCity run last, so a failure leaves both null while the
		// fields read before it stay set.
		try {
		
			JSONObject jo = new JSONObject(msg);
			
			// A Client and a City are always created, so after a successful parse both are
			// non-null even when none of their keys are present.
			Client client = new Client();
			City city = new City();
		
			if (jo.has("id")){
				// The id is read as a string and parsed with Long.parseLong, so "42" gives 42.
				// Text that is not a whole number throws NumberFormatException, which the catch
				// below absorbs.
				setId(Long.parseLong(jo.getString("id")));
			}

			if (jo.has("client_name")){
				client.setName(jo.getString("client_name"));
			}

			if (jo.has("client_phone")){
				client.setPhone(jo.getString("client_phone"));
			}
			
			if (jo.has("street")){
				setStreet(jo.getString("street"));
			}
			
			if (jo.has("number")){
				setNumber(Integer.parseInt(jo.getString("number")));
			}
			
			if (jo.has("reference")){
				setReference(jo.getString("reference"));
			}
			
			if (jo.has("district")){
				setDistrict(jo.getString("district"));
			}
			
			// Here city and state are plain strings, unlike fromJson, where city is a nested
			// object.
			if (jo.has("city")){
				city.setName(jo.getString("city"));
			}
			
			if (jo.has("state")){
				city.setState(jo.getString("state"));
			}
					
			if (jo.has("latitude")){
				setLatitude(Double.parseDouble(jo.getString("latitude")));
			}
						
			if (jo.has("longitude")){
				setLongitude(Double.parseDouble(jo.getString("longitude")));
			}
			
			if(jo.has("activity")){
				setActivity(jo.getString("activity"));
			}
										
			if(jo.has("driver_ids")){
				List<Long> listDriverIds = new ArrayList<Long>();
				// Each element must be readable as a long, or getLong throws and the rest of the
				// payload is skipped.
				JSONArray ids = jo.getJSONArray("driver_ids");
				for(int i = 0; i < ids.length(); i++){
					listDriverIds.add(ids.getLong(i));
				}
				setDriverIds(listDriverIds);
			}
			
			if(jo.has("property_ids")){
				List<Long> listProperties = new ArrayList<Long>();
				JSONArray ids = jo.getJSONArray("property_ids");
				for(int i = 0; i < ids.length(); i++){
					listProperties.add(ids.getLong(i));
				}
				setPropertyIDs(listProperties);
			}
							
			// Set the client	
			setClient(client);
			// Set the city
			setCity(city);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Driver getDriver() {
		return driver;
	}
	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	public Car getCar() {
		return car;
	}
	public void setCar(Car car) {
		this.car = car;
	}
	public Client getClient() {
		return client;
	}
	public void setClient(Client client) {
		this.client = client;
	}
	public Coop getCoop() {
		return coop;
	}
	public void setCoop(Coop coop) {
		this.coop = coop;
	}
	public CallSituation getCallSituation() {
		return callSituation;
	}
	public void setCallSituation(CallSituation callSituation) {
		this.callSituation = callSituation;
	}
	public Date getRequisitionDate() {
		return requisitionDate;
	}
	public void setRequisitionDate(Date requisitionDate) {
		this.requisitionDate = requisitionDate;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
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
	public City getCity() {
		return city;
	}
	public void setCity(City city) {
		this.city = city;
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
	public ReasonCancel getReasonCancel() {
		return reasonCancel;
	}
	public void setReasonCancel(ReasonCancel reasonCancel) {
		this.reasonCancel = reasonCancel;
	}
	public Date getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getVersionAppClient() {
		return versionAppClient;
	}
	public void setVersionAppClient(String versionAppClient) {
		this.versionAppClient = versionAppClient;
	}
	public List<CallMessage> getCallMessages() {
		return callMessages;
	}
	public void setCallMessages(List<CallMessage> callMessages) {
		this.callMessages = callMessages;
	}
	public CallMessage getCallMessage() {
		return callMessage;
	}
	public void setCallMessage(CallMessage callMessage) {
		this.callMessage = callMessage;
	}
			
	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}
		

	public List<Long> getDriverIds() {
		return driverIds;
	}

	public void setDriverIds(List<Long> driverIds) {
		this.driverIds = driverIds;
	}
	

	public List<Long> getPropertyIDs() {
		return propertyIDs;
	}

	public void setPropertyIDs(List<Long> propertyIDs) {
		this.propertyIDs = propertyIDs;
	}

	/**
	 * Writes only non-null fields, so an absent key means an unset value. Nested entities are
	 * written in full and also by id: a driver with id 7 gives both a driver object and driver_id
	 * 7. activity, driverIds, callMessages and flag are never written.
	 */
	public JSONObject toJson() throws JSONException{
		
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getDriver() != null){
			jo.put("driver", getDriver().toJson());
			jo.put("driver_id", getDriver().getId());
		}
		
		if (getCar() != null){
			jo.put("car", getCar().toJson());
			jo.put("car_id", getCar().getId());
		}
		
		if (getClient() != null){
			jo.put("client", getClient().toJson());
			jo.put("client_id", getClient().getId());
		}
		
		if (getCoop() != null){
			jo.put("coop", getCoop().toJson());
			jo.put("coop_id", getCoop().getId());
		}
		
		if (getCallSituation() != null)
			jo.put("call_situation", getCallSituation().ordinal());
		
		if (getRequisitionDate() != null)
			jo.put("requisition_date", getRequisitionDate().toString());
		
		if (getStreet() != null)
			jo.put("street", getStreet());
		
		if (getNumber() != null)
			jo.put("number", getNumber());
		
		if (getReference() != null)
			jo.put("reference", getReference());
		
		if (getDistrict() != null)
			jo.put("district", getDistrict());
		
		if (getCity() != null){
			// The city appears both nested and as the flat city_name and city_state keys.
			jo.put("city", getCity().toJson());
			jo.put("city_name", getCity().getName());
			jo.put("city_state", getCity().getState());
		}
			
		if (getLatitude() != null)
			jo.put("latitude", getLatitude());
		
		if (getLongitude() != null)
			jo.put("longitude", getLongitude());
		
		if (getReasonCancel() != null)
			jo.put("reason_cancel", getReasonCancel().toJson());
		
		if (getCancelDate() != null)
			jo.put("cancel_date", getCancelDate().toString());
		
		if (getRating() != null)
			jo.put("rating", getRating());
		
		if (getVersionAppClient() != null)
			jo.put("version_app_client", getVersionAppClient());
		
		// The ids come from propertyIDs, else from the chosen properties; an empty list is left
		// out entirely, not written as [].
		List<Long> propertyIDs = getPropertyIDs();
		if (propertyIDs == null && getProperties() != null){
			propertyIDs = new ArrayList<Long>();
			// Each Property adds its id, so properties with ids 3 and 5 give [3,5].
			for(Property p : getProperties())
				propertyIDs.add(p.getId());
		}
		if (propertyIDs != null && propertyIDs.size() > 0){
			JSONArray ja = new JSONArray();
			for(Long p : propertyIDs)
				ja.put(p);
			jo.put("property_ids", ja);
		}
						
		return jo;
	}
	
	/**
	 * Starts from the empty constructor, so each missing key leaves its field null. A
	 * JSONException stops reading at that key and returns what was filled so far.
	 */
	public static Call fromJson(String json){
		Call call = new Call();

		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				call.setId(jo.getLong("id"));			
			
			if (jo.has("driver"))
				call.setDriver(Driver.fromJson(jo.getString("driver")));
						
			if (jo.has("car"))
				call.setCar(Car.fromJson(jo.getString("car")));
			
			if (jo.has("client"))
				call.setClient(Client.fromJson(jo.getString("client")));
			
			if (jo.has("coop"))
				call.setCoop(Coop.fromJson(jo.getString("coop")));
			
			if (jo.has("call_situation"))
				call.setCallSituation(CallSituation.values()[jo.getInt("call_situation")]);
			
			if (jo.has("requisition_date"))
				call.setRequisitionDate(DateUtils.parseToDateUS(jo.getString("requisition_date")));
			
			if (jo.has("street"))
				call.setStreet(jo.getString("street"));
			
			if (jo.has("number"))
				call.setNumber(jo.getInt("number"));
			
			if (jo.has("reference"))
				call.setReference(jo.getString("reference"));
			
			if (jo.has("district"))
				call.setDistrict(jo.getString("district"));
			
			if (jo.has("city"))
				call.setCity(City.fromJson(jo.getString("city")));
			
			if (jo.has("reason_cancel"))
				call.setReasonCancel(ReasonCancel.fromJson(jo.getString("reason_cancel")));
			
			if (jo.has("cancel_date"))
				call.setCancelDate(DateUtils.parseToDate(jo.getString("cancel_date")));
			
			if (jo.has("rating"))
				call.setRating(jo.getString("rating"));
			
			if (jo.has("latitude"))
				call.setLatitude(jo.getDouble("latitude"));
			
			if (jo.has("longitude"))
				call.setLongitude(jo.getDouble("longitude"));
			
			if (jo.has("version_app_client"))
				call.setVersionAppClient(jo.getString("version_app_client"));
			
			// Both message fields are reset first, so they stay null when messages is absent or
			// holds only null entries.
			call.setCallMessage(null);
			call.setCallMessages(null);
			
			if (jo.has("messages")){
				JSONArray jarray = jo.getJSONArray("messages");
				List<CallMessage> messageList = new ArrayList<CallMessage>();
				for (int i = 0; i < jarray.length(); i++){
					// Entries whose text is "null" are skipped, so [null, {...}] yields a
					// one-element list.
					if (!jarray.getString(i).equals("null"))
						messageList.add(CallMessage.fromJson(jarray.getString(i)));
				}
				
				// An empty result leaves callMessages null rather than an empty list.
				if (messageList.size() > 0){
					call.setCallMessages(messageList);
					
					// the first driver message becomes the call's current message
					for (CallMessage cm : messageList){
						if (cm.getType().equals(MessageType.DRIVER)){
							call.setCallMessage(cm);
							break;
						}
					}
				}				
			}
			if (jo.has("properties")){
				JSONArray jarray = jo.getJSONArray("properties");
				List<Property> propertyList = new ArrayList<Property>();
				for (int i = 0; i < jarray.length(); i++){
					if (!jarray.getString(i).equals("null"))
						propertyList.add(Property.fromJson(jarray.getString(i)));
				}
				// Uses the same "null" filtering as messages; an empty or all-null array leaves
				// properties null.
				if (propertyList.size() > 0){
					call.setProperties(propertyList);
				}
			}			

			if (jo.has("flat"))
				call.setFlag(jo.getInt("flat"));
			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
			
		return call;		
	}

}
