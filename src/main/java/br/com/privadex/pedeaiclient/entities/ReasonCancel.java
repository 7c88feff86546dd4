package br.com.privadex.pedeaiclient.entities;

import br.com.privadex.pedeaiclient.enums.ReasonCancelType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>ReasonCancel.java</b>
 * 
 * @description Motivo de Cancelamento
 * @extends BaseEntity
 *
 */
public class ReasonCancel extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String description;
	
	private ReasonCancelType type;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the type
	 */
	public ReasonCancelType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(ReasonCancelType type) {
		this.type = type;
	}
	
	// *** Retornando o objeto em JSON ***

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();

		if (this.getId() != null)
			jo.put("id", this.getId());

		if (this.getDescription() != null)
			jo.put("description", this.getDescription());
		
		if (this.getType() != null)
			jo.put("type", this.getType().ordinal());

		return jo;
	}

	// *** Populando o objeto com o JSON ***

	public static ReasonCancel fromJson(String json) {
		ReasonCancel rc = new ReasonCancel();

		try {
			JSONObject jo = new JSONObject(json);

			if (jo.has("id"))
				rc.setId(jo.getLong("id"));

			if (jo.has("description"))
				rc.setDescription(jo.getString("description"));

			if (jo.has("type"))
				rc.setType(ReasonCancelType.values()[jo.getInt("type")]);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rc;
	}
	
}
