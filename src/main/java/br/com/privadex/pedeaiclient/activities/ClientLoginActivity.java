/*
 * Signs a customer in, either with email and password against the client web service or through a
 * Facebook account, and stores the resulting session. onCreate initializes the Facebook SDK, binds
 * the views, wires the forgot-password dialog and the Facebook login button, then starts an
 * AccessTokenTracker whose token changes drive fetchUserInfo. That method reads the Graph profile,
 * builds a Client and tries a Facebook login on the service. When the service returns no client
 * with an id, CompleteYourRegistryActivity is opened with request code 1100, and its result
 * completes the login in onActivityResult. Every successful path calls session.createLoginSession
 * and then finishes the activity.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.entities.User;
import br.com.privadex.pedeaiclient.utils.ImageUtils;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.utils.Validator;
import br.com.privadex.pedeaiclient.ws.ClientWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLoginActivity extends Activity {

    /**
     * Created in onCreate and stopped in onDestroy; it fires on every change of the current token,
     * including logout, where the new token is null and fetchUserInfo then does nothing.
     */
    private AccessTokenTracker accessTokenTracker;
    private LoginButton loginButton;
    /**
     * Created in loginFacebook and fed from onActivityResult so that the LoginButton receives the
     * result of the Facebook login screen.
     */
    private CallbackManager callbackManager;
    private static final String EMAIL = "email";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String FIELDS = "fields";
    private static final String PICTURE = "picture";

    private static final String[] REQUEST_FIELDS =
            new String[]{
                    ID,
                    NAME,
                    EMAIL,
                    PICTURE
            };

    /**
     * Joins the field names into "id,name,email,picture", which fetchUserInfo sends as the
     * "fields" parameter of the profile request.
     */
    private static final String REQUEST_FIELDS_PARAMS =
            TextUtils.join(",", REQUEST_FIELDS);
    /**
     * Latest Graph profile, set in fetchUserInfo; getImageRequest reads its "id", and it is null
     * when the profile request failed.
     */
    private JSONObject user;

    private Context ctx;

    private EditText etMailLogin;
    private EditText etPasswordLogin;
    private TextView tvForgotPassword;
    /**
     * Built from the Facebook profile in fetchUserInfo, and replaced in onActivityResult by the
     * client that CompleteYourRegistryActivity returns.
     */
    private Client client;
    /**
     * Created in initViews; every login path stores its session through it.
     */
    private PrefUtils session;

    public void setSkipLoginCallback(SkipLoginCallback skipLoginCallback) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the SDK call below because sdkInitialize takes this context.
        ctx = this;
        super.onCreate(savedInstanceState);

        // Runs before setContentView because the inflated layout contains the SDK's LoginButton.
        FacebookSdk.sdkInitialize(ctx);
        setContentView(R.layout.activity_client_login);

        initViews();

        tvForgotPasswordOnClickListener();

        loginFacebook();

        // The tracker starts tracking when it is constructed, so it must exist before any Facebook
        // login completes for fetchUserInfo to run.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                fetchUserInfo();
            }
        };

        hiddenKeyboard();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops token callbacks from reaching an activity that has already been destroyed.
        accessTokenTracker.stopTracking();
    }

    private void fetchUserInfo() {

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Without a current token no request is made and nothing is shown.
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject me, GraphResponse response) {
                    // user is stored before getPhoto because getPhoto reads it; on a failed
                    // request it is null and getPhoto returns without downloading.
                    user = me;
                    getPhoto();

                    // A failed profile request (no network, expired token) hands in no profile.
                    if (me == null) {
                        MessageUtils.showShortMessage(ctx, getString(R.string.error_service_unavailable));
                        return;
                    }

                    client = new Client();
                    client.setUser(new User());

                    try {
                        // Each profile field is optional; with no id the username and password
                        // stay unset, and the client is still sent to the service.
                        if (me.has(ID)) {
                            String idFacebook = me.getString(ID);
                            client.setIdFacebook(idFacebook);
                            // O login é feito pelo id do facebook; a senha da conta é aleatória, não o id
                            client.getUser().setUsername(idFacebook);
                            String password = UUID.randomUUID().toString();
                            client.getUser().setPassword(password);
                            client.getUser().setPasswordConfirmation(password);
                        }

                        if (me.has(NAME)) {
                            client.setName(me.getString(NAME));
                        }
                        if (me.has(EMAIL)) {
                            client.getUser().setEmail(me.getString(EMAIL));
                        }
                    } catch (JSONException e) {
                        // A JSON error leaves the client with only the fields set so far, and the
                        // service call below still runs with them.
                        e.printStackTrace();
                    }

                    // executeWS performs the Facebook login on the service, and afterWSExecution
                    // decides between finishing and completing the registration.
                    new WSAsyncTask<Client>(ctx) {
                        @Override
                        public Client executeWS() throws Exception {

                            ClientWS ws = new ClientWS();

                            return ws.loginClientFacebook(client);
                        }

                        @Override
                        public void afterWSExecution(Client result) {

                            // A null result or a client without an id means the service has no
                            // account for this Facebook id, so the user must complete the
                            // registration.
                            if (result != null && result.getId() != null) {

                                session.createLoginSession(result.getId(), result.getName(), result.getUser().getEmail(), result.getPhone());

                                MessageUtils.showShortMessage(ctx, getString(R.string.success_login));
                                finish();

                            } else {
                                Intent i = new Intent(ctx, CompleteYourRegistryActivity.class);
                                // The partly filled client travels as a Serializable extra;
                                // CompleteYourRegistryActivity reads it under the same "client"
                                // key.
                                i.putExtra("client", client);
                                // Request code 1100 is the one onActivityResult checks for the
                                // completed registration.
                                startActivityForResult(i, 1100);
                            }
                        }

                    }.execute();

                }
            });

            Bundle parameters = new Bundle();

            parameters.putString(FIELDS, REQUEST_FIELDS_PARAMS);

            request.setParameters(parameters);
            // Sends the request asynchronously; the callback above runs when the response arrives.
            GraphRequest.executeBatchAsync(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // activateApp here and deactivateApp in onPause form a pair for Facebook app-event logging
        // across the activity's visible life.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Also sets ctx and creates session, which both login paths depend on.
     */
    public void initViews() {
        ctx = this;
        session = new PrefUtils(ctx);

        etMailLogin = (EditText) findViewById(R.id.etMailLogin);
        etPasswordLogin = (EditText) findViewById(R.id.etPasswordLogin);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
    }

    public void btLoginOnClickListener(View v) {

        Boolean valid = Validator.validateNotNull(ctx, etMailLogin);
        // The non-short-circuit & makes every check run even after an earlier one fails; for
        // example, with an empty email and an empty password all three validators are still
        // called.
        valid = valid & Validator.validateEmail(ctx, etMailLogin);

        valid = valid & Validator.validateNotNull(ctx, etPasswordLogin);

        if (valid) {

            new WSAsyncTask<Client>(this) {

                @Override
                public Client executeWS() throws Exception {

                    // The login request carries only the email and the password; no username is
                    // set here.
                    final Client client = new Client();

                    client.setUser(new User());
                    client.getUser().setEmail(etMailLogin.getText().toString());
                    client.getUser().setPassword(etPasswordLogin.getText().toString());

                    final ClientWS ws = new ClientWS();
                    return ws.loginClient(client);

                }

                @Override
                public void afterWSExecution(Client result) {

                    // A null result gets no handling here and leaves the screen open.
                    if (result != null) {

                        // An account that exists but is inactive is not signed in; the user is
                        // asked to verify the account and stays on this screen.
                        if (result.getUser().isActive()) {

                            session.createLoginSession(result.getId(), result.getName(), result.getUser().getEmail(), result.getPhone());

                            MessageUtils.showShortMessage(ctx, getString(R.string.success_login));
                            finish();

                        } else {
                            hiddenKeyboard();
                            String message = getString(R.string.verify_account);
                            MessageUtils.showLongMessage(ctx, message);
                        }

                    }
                }

            }.execute();
        }
    }

    public void btRegisterOnClickListener(View v) {
        // Request code 1 gets no handling in onActivityResult apart from being passed on to
        // callbackManager.
        startActivityForResult(new Intent(this, ClientRegisterActivity.class), 1);
    }

    public void tvForgotPasswordOnClickListener() {

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ctx = ClientLoginActivity.this;

                final Dialog dialog = new Dialog(ctx);
                final LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = layoutInflater.inflate(R.layout.dialog_forgot_password, null);

                final EditText etEmailDialog = (EditText) layout.findViewById(R.id.etEmailDialog);
                final Button negativebutton = (Button) layout.findViewById(R.id.negativeButton);
                final Button positivebutton = (Button) layout.findViewById(R.id.positiveButton);

                negativebutton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });

                positivebutton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Boolean valid = false;

                        // The email is trimmed, so input made only of spaces counts as empty.
                        final String email = etEmailDialog.getText().toString().trim();

                        if (email.equals("")) {
                            // The message is the email prompt text followed by the required-field
                            // text.
                            MessageUtils.showShortMessage(ctx, ctx.getString(R.string.prompt_email) + ctx.getString(R.string.error_field_required));
                        } else {
                            valid = true;
                        }

                        if (valid) {
                            new WSAsyncTask<Void>(ctx, false, false) {

                                @Override
                                public Void executeWS() throws Exception {
                                    final ClientWS ws = new ClientWS();
                                    ws.sendEmailToResetPasswordClient(email);
                                    return null;
                                }

                                @Override
                                public void afterWSExecution(Void result) {
                                    // The dialog closes only after the reset request has been
                                    // handled, and the user is told that the email was sent.
                                    dialog.dismiss();
                                    MessageUtils.showShortMessage(ctx, getString(R.string.send_email_reset_password_message));
                                }

                            }.execute();
                        }
                    }
                });

                // The no-title feature must be requested before content is added to the dialog's
                // window, so it precedes addContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                dialog.show();
            }
        });
    }

    //Facebook
    public void loginFacebook() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);

        List<String> permissions = new ArrayList<>();
        // The "email" permission is needed for the profile request in fetchUserInfo to return the
        // user's email.
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_friends");

        loginButton.setReadPermissions(permissions);

        // The callbacks are left empty; the login continues through the AccessTokenTracker set up
        // in onCreate, which sees the new token.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //CompleteYourRegistry
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            // Takes the client created by CompleteYourRegistryActivity, which carries the id the
            // session needs.
            client = (Client) data.getSerializableExtra("client");

            session.createLoginSession(client.getId(), client.getName(), client.getUser().getEmail(), client.getPhone());

            MessageUtils.showShortMessage(this, getString(R.string.success_login));
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Every result, 1100 included, is also passed to callbackManager so that the Facebook
        // login screen's result reaches the LoginButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void hiddenKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    /**
     * Builds a profile-picture request for the Facebook id in user, sized by the
     * profile_picture_width and profile_picture_height dimensions.
     */
    private ImageRequest getImageRequest() {
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(
                ctx,
                ImageRequest.getProfilePictureUri(
                        user.optString("id"),
                        getResources().getDimensionPixelSize(
                                R.dimen.profile_picture_width),
                        getResources().getDimensionPixelSize(
                                R.dimen.profile_picture_height)));

        ImageRequest request = requestBuilder
                .setCallerTag(this)
                .setCallback(
                        new ImageRequest.Callback() {
                            @Override
                            public void onCompleted(ImageResponse response) {
                                processImageResponse(user.optString("id"), response);
                            }
                        })
                .build();

        return request;
    }


    /**
     * Saves the downloaded bitmap under "user_profile" through ImageUtils; a null response or a
     * missing bitmap saves nothing, and a write failure is only printed.
     */
    private void processImageResponse(String id, ImageResponse response) {
        if (response == null) return;
        Bitmap bitmap = response.getBitmap();
        if (bitmap != null) {
            try {
                ImageUtils.ByteToImage(ImageUtils.BitmapToByte(bitmap), "user_profile");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void getPhoto() {
        // Without a token or a profile there is no id to build the picture URI from.
        if (AccessToken.getCurrentAccessToken() == null
                || user == null) {
            return; // can't make the request
        }

        ImageRequest request = getImageRequest();

        if (request != null) {
            ImageDownloader.downloadAsync(request);
        }
    }

    public interface SkipLoginCallback {
        void onSkipLoginPressed();
    }


}
