/*
 * Registers and authenticates clients against the clients service and requests password-reset
 * mail. Creation posts the client's JSON under the client key. The two logins post form
 * parameters, and each of the three calls that return a value gives back a Client parsed from the
 * reply.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class ClientWS extends BaseWS {
    @Override
    public String getService() {
        return "clients";
    }

    public Client createClient(Client client) throws IOException, JSONException, ValidateException {
        response = post(getBaseURL() + "create", client.toJson(), "client");
        return Client.fromJson(response);
    }

    public Client loginClient(Client client) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // client.getUser() must not be null here, because this login does no null check of its
        // own.
        params.put("email", client.getUser().getEmail());
        params.put("password", client.getUser().getPassword());
        response = post(getBaseURL() + "login", params);
        return Client.fromJson(response);
    }

    public Client loginClientFacebook(Client client) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("facebook_id", client.getIdFacebook());
        // Email is optional for the Facebook login. It is added only when both the user and its
        // email exist, so a request may carry facebook_id alone.
        if (client.getUser() != null && client.getUser().getEmail() != null) {
            params.put("email", client.getUser().getEmail());
        }
        response = post(getBaseURL() + "login_facebook", params);
        return Client.fromJson(response);
    }

    public void sendEmailToResetPasswordClient(String email) throws IOException, JSONException, ValidateException {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("email", email);
        // The reply is stored in response but not parsed; the method returns nothing.
        response = post(getBaseURL() + "send_email_to_reset_password", params);
    }
}
