/*
 * Sends chat messages from the client to the driver of a call. Both overloads build a CallMessage
 * tagged MessageType.CLIENT and post its JSON to the create endpoint under the call_message key.
 * The reply is kept in the inherited response field and is not parsed.
 */
package br.com.privadex.pedeaiclient.ws;

import br.com.privadex.pedeaiclient.entities.CallMessage;
import br.com.privadex.pedeaiclient.enums.MessageClient;
import br.com.privadex.pedeaiclient.enums.MessageType;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;

import java.io.IOException;

import org.json.JSONException;

public class CallMessageWS extends BaseWS {
    @Override
    public String getService() {
        return "call_messages";
    }

    public void createCallMessageToDriver(Long callID, MessageClient message) throws IOException, JSONException, ValidateException {
        CallMessage callMessage = new CallMessage();
        callMessage.setCallID(callID);
        // The enum's ordinal is sent, so reordering the MessageClient constants changes the number
        // the server receives.
        callMessage.setMessage(message.ordinal());
        callMessage.setType(MessageType.CLIENT);
        response = post(getBaseURL() + "create", callMessage.toJson(), "call_message");
    }

    public void createCallMessageToDriver(Long callID, String message) throws IOException, JSONException, ValidateException {
        CallMessage callMessage = new CallMessage();
        callMessage.setCallID(callID);
        // Free text is sent with ENTER_MESSAGE's ordinal as the message code, and the text itself
        // goes in the body.
        callMessage.setMessage(MessageClient.ENTER_MESSAGE.ordinal());
        callMessage.setBody(message);
        callMessage.setType(MessageType.CLIENT);
        response = post(getBaseURL() + "create", callMessage.toJson(), "call_message");
    }
}
