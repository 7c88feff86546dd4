/*
 * Client side of the calls service: it creates a call, reads it back in several views and posts
 * changes to it. Reads pass the JSON reply to Call.fromJson or Car.fromJson. Writes build a
 * LinkedHashMap of parameters, which keeps insertion order, and post it to a named endpoint. Each
 * method overwrites the inherited response field, so that field holds only the latest reply.
 * Closing and cancelling both go through setCallSituation, which sends the situation's ordinal.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.entities.Car;
import br.com.privadex.pedeaiclient.enums.CallSituation;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CallWS extends BaseWS {
    @Override
    public String getService() {
        return "calls";
    }

    public Call findCall(long id) throws IOException, JSONException, ValidateException {
        response = get(getBaseURL() + id);
        return Call.fromJson(response);
    }

    /**
     * Returns only the id the server assigned, parsed from the returned call; the Call passed in
     * is not updated with it.
     */
    public Long create(Call call) throws IOException, JSONException, ValidateException {
        response = post(getBaseURL() + "create", call.toJson(), "call");
        Call newCall = Call.fromJson(response);
        return newCall.getId();
    }

    public void selectDriver(Long id, Long coopID) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The id is sent as a string by concatenation, so a null id becomes "null". coopID goes in
        // as the Long itself.
        params.put("id", "" + id);
        params.put("coop_id", coopID);
        response = post(getBaseURL() + "choose_driver", params);
    }

    public List<Car> getTaxiLocation(Long taxiID) throws IOException, JSONException, ValidateException {
        List<Car> cars = new ArrayList<>();
        response = get(getBaseURL() + "get_taxi_location/" + taxiID);
        // The reply must be a JSON array. Each element is read with getString and parsed on its
        // own, so an empty array gives an empty list. A reply that is not an array throws
        // JSONException to the caller.
        JSONArray jarray = new JSONArray(response);
        for(int i=0; i < jarray.length(); i++) {
            cars.add(Car.fromJson(jarray.getString(i)));
        }
        return cars;
    }

    public Call getDriverSelected(Long callID) throws IOException, JSONException, ValidateException {
        response = get(getBaseURL() + "get_driver_selected/" + callID);
        return Call.fromJson(response);
    }

    public Call getCallAccompaniment(Long callID) throws IOException, JSONException, ValidateException {
        response = get(getBaseURL() + "get_call_accompaniment/" + callID);
        return Call.fromJson(response);
    }

    /**
     * Closes the call. The name overloads Object.finalize(), which the collector calls with no
     * argument, so it never runs this one.
     */
    public void finalize(Long callID) throws IOException, JSONException, ValidateException {
        setCallSituation(callID, CallSituation.CLOSED);
    }

    public void cancel(Long callID) throws IOException, JSONException, ValidateException {
        setCallSituation(callID, CallSituation.CANCELED_BY_CLIENT);
    }

    public void rating(Long callID, Float rating) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("id", "" + callID);
        params.put("rating", rating);
        response = post(getBaseURL() + "rating_call", params);
    }

    public void setReasonCancel(Long callID, Long reasonID) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("id", "" + callID);
        params.put("rating", reasonID);
        response = post(getBaseURL() + "set_reason_cancel", params);
    }

    /**
     * The number sent is callSituation.ordinal(), so reordering the CallSituation constants
     * changes what finalize and cancel send.
     */
    public void setCallSituation(Long callID, CallSituation callSituation) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("id", "" + callID);
        params.put("call_situation", callSituation.ordinal());
        response = post(getBaseURL() + "set_call_situation/", params);
    }
}
