/*
 * Holds one message linked to a call, with an integer message, a text body, a MessageType and the
 * call id. It converts to and from org.json using the same keys in both directions.
 */
package br.com.privadex.pedeaiclient.entities;

import br.com.privadex.pedeaiclient.enums.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMessage extends BaseEntity {

	private static final long serialVersionUID = 8716296484213635977L;
	private Integer message;
	private String body;
	private MessageType type;
	private Long callID;
	
	public Integer getMessage() {
		return message;
	}

	public void setMessage(Integer message) {
		this.message = message;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public Long getCallID() {
		return callID;
	}

	public void setCallID(Long callID) {
		this.callID = callID;
	}

	public JSONObject toJson() throws JSONException{
		
		JSONObject jo = new JSONObject();
		
		if (getId() != null)
			jo.put("id", getId());
		
		if (getMessage() != null)
			jo.put("message", getMessage());
		
		if (getBody() != null)
			jo.put("body", getBody());
		
		if (getType() != null)
			jo.put("type", getType().ordinal());
		
		if (getCallID() != null)
			jo.put("call_id", getCallID());
				
		return jo;
	}
	
	public static CallMessage fromJson(String json){
		// Missing keys leave fields null; a JSONException is printed and the partly filled message
		// is returned.
		CallMessage callMessage = new CallMessage();

		try {
			JSONObject jo = new JSONObject(json);
			
			if (jo.has("id"))
				callMessage.setId(jo.getLong("id"));
			
			if (jo.has("message"))
				callMessage.setMessage(jo.getInt("message"));
			
			if (jo.has("body"))
				callMessage.setBody(jo.getString("body"));
			
			if (jo.has("type"))
				callMessage.setType(MessageType.values()[jo.getInt("type")]);
			
			if (jo.has("call_id"))
				callMessage.setCallID(jo.getLong("call_id"));
						
		} catch (JSONException e) {			
			e.printStackTrace();
		}
			
		return callMessage;		
	}
}
