/*
 * Fetches the cancellation reasons of one ReasonCancelType from the reason_cancels service with a
 * GET to find_by_type and parses the JSON array reply into ReasonCancel objects.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.ReasonCancel;
import br.com.privadex.pedeaiclient.enums.ReasonCancelType;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReasonCancelWS extends BaseWS {
    @Override
    public String getService() {
        return "reason_cancels";
    }

    public List<ReasonCancel> findAll(ReasonCancelType type) throws IOException, JSONException, ValidateException {
        List<ReasonCancel> reasonCancels = new ArrayList<>();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The type goes as its ordinal in string form, so the first constant sends "0". Reordering
        // the enum changes the filter that is sent.
        params.put("type","" + type.ordinal());
        response = get(getBaseURL() + "find_by_type", params);
        try {
            JSONArray jarray = new JSONArray(response);
            for(int i=0; i < jarray.length(); i++) {
                reasonCancels.add(ReasonCancel.fromJson(jarray.getString(i)));
            }

        } catch (JSONException e) {
            // JSON errors are printed and swallowed, and the reasons parsed so far are returned.
            e.printStackTrace();
        }
        return reasonCancels;
    }

}
