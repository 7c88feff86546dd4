/*
 * Fetches every property from the properties service through find_all and parses each element of
 * the JSON array reply with Property.fromJson.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.Property;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PropertyWS extends BaseWS {

    @Override
    public String getService() {
        return "properties";
    }

    public List<Property> findAll() throws IOException, JSONException, ValidateException {
        List<Property> properties = new ArrayList<>();
        response = get(getBaseURL() + "find_all");
        try {
            JSONArray jarray = new JSONArray(response);
            for(int i=0; i < jarray.length(); i++) {
                properties.add(Property.fromJson(jarray.getString(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

}
