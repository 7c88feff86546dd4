// Stand-in for the Facebook SDK class of this name, written for this project:
// no real service behind it.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// Answers the 'me' request on the main thread with the stand-in's one profile, or with none when
// its token is no longer the current one (logged out or replaced before the answer)
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (final GraphRequest request : requests) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean valid = request.accessToken == AccessToken.getCurrentAccessToken();
                    request.callback.onCompleted(valid ? profile() : null, new GraphResponse());
                }
            });
        }
    }

    // O perfil que o login simula: uma execução pode trocá-lo pelas propriedades facebook.*
    private static JSONObject profile() {
        Map<String, String> me = new HashMap<>();
        me.put("id", System.getProperty("facebook.id", "10001"));
        me.put("name", System.getProperty("facebook.name", "Cliente Facebook"));
        me.put("email", System.getProperty("facebook.email", "facebook@pedeai.example"));
        return new JSONObject(me);
    }
}
