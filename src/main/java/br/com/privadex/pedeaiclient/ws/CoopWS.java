/*
 * Looks up cooperatives for a city and state with a GET to find_by_city and turns the JSON array
 * reply into Coop objects. When the reply has zero or several entries, an entry with id 0 and the
 * app's own name and logo is put first. The caller therefore sees that entry whenever there is not
 * exactly one match.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;
import br.com.privadex.pedeaiclient.utils.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CoopWS extends BaseWS {
    @Override
    public String getService() {
        return "coops";
    }

    public List<Coop> findByCity(String cityName, String state) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("city", cityName);
        params.put("state", state);
        response = get(getBaseURL() + "find_by_city", params);
        List<Coop> coops = new ArrayList<>();
        try {
            JSONArray jarray = new JSONArray(response);
            // Example: 0 results give a one-item list holding only the id-0 entry, 1 result gives
            // that coop alone, and 3 results give 4 items with the id-0 entry first.
            if(jarray.length() > 1 || jarray.length() == 0) {
                Coop coop = new Coop();
                coop.setId(0L);
                coop.setName("PEDE A\u00cd!");
                coop.setLogo(ImageUtils.getPedeAiLogoAsString());
                coops.add(coop);
            }
            for(int i=0; i < jarray.length(); i++) {
                coops.add(Coop.fromJson(jarray.getString(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coops;
    }
}
