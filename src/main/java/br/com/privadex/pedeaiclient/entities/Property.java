package br.com.privadex.pedeaiclient.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Property.java</b>
 * 
 * @description Propriedades para Chamada
 * @extends BaseEntity
 *
 */
public class Property extends BaseEntity {

	private static final long serialVersionUID = -8726710259914035488L;

	private String description;
	
	private Boolean selected = false;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	// *** Retornando o objeto em JSON ***

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();

		if (this.getId() != null)
			jo.put("id", this.getId());

		if (this.getDescription() != null)
			jo.put("description",
					this.getDescription());

		return jo;
	}

	// *** Populando o objeto com o JSON ***

	public static Property fromJson(String json) {
		Property property = new Property();

		try {
			JSONObject jo = new JSONObject(json);

			if (jo.has("id"))
				property.setId(jo.getLong("id"));

			if (jo.has("description"))
				property.setDescription(jo.getString("description"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return property;
	}

	
}
