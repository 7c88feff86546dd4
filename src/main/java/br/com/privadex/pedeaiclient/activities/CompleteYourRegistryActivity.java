/*
 * Completes the registration of a user who signed in through Facebook. The partly filled Client
 * arrives in the "client" extra and its email prefills the form; the user confirms the email and
 * enters a phone number in the "(##)#####-####" mask. On submit the client is marked active and
 * created through the web service. The created client is returned with RESULT_OK under the same
 * "client" key, which ClientLoginActivity turns into a login session.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;
import br.com.privadex.pedeaiclient.utils.Mask;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.utils.Validator;
import br.com.privadex.pedeaiclient.ws.ClientWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

public class CompleteYourRegistryActivity extends AppCompatActivity {

    Context ctx;
    ActionBar actionBar;

    private EditText etMail;
    private EditText etPhone;
    Client client;
    PrefUtils session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_your_registry);

        initViews();
        onConfigActionBar();

    }

    public void initViews(){
        ctx = this;
        session = new PrefUtils(ctx);
        actionBar = getSupportActionBar();

        etMail = (EditText) findViewById(R.id.etMail);
        etPhone = (EditText) findViewById(R.id.etPhone);

        etPhone.addTextChangedListener(Mask.insert("(##)#####-####", etPhone));

        Intent i = getIntent();
        if(i.hasExtra("client")){
            // The client field must be set from this extra before the register button is pressed,
            // because executeWS edits it in place.
            client = (Client) i.getExtras().getSerializable("client");
            etMail.setText(client.getUser().getEmail());

        }
    }

    public void onConfigActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
    }

    public void btRegisterClientOnClickListener(View v) {

        // Every check runs because of the non-short-circuit &, and any single failure blocks the
        // request.
        Boolean valid = Validator.validateNotNull(ctx, etMail);
        valid = valid & Validator.validateEmail(ctx, etMail);

        valid = valid & Validator.validateNotNull(ctx, etPhone);
        valid = valid & Validator.validatePhone(ctx, etPhone);

        if (valid) {

            new WSAsyncTask<Client>(ctx) {
                @Override
                public Client executeWS() throws Exception {
                    Client client = null;
                    ClientWS ws = new ClientWS();
                    String email = etMail.getText().toString();

                    CompleteYourRegistryActivity.this.client.setPhone(etPhone.getText().toString());
                    CompleteYourRegistryActivity.this.client.getUser().setEmail(email);
                    CompleteYourRegistryActivity.this.client.getUser().setUsername(email);
                    // The account is marked active here, unlike the plain registration form, so
                    // the login screen can sign the user in straight away.
                    CompleteYourRegistryActivity.this.client.getUser().setActive(true);

                    try {
                        // A validation error keeps the service's own message, any other error a
                        // generic registration message, and in both cases null is returned so
                        // afterWSExecution shows that message.
                        client = ws.createClient(CompleteYourRegistryActivity.this.client);
                    } catch (ValidateException e){
                        setErroMessage(e.getMessage());
                    } catch (Exception e){
                        setErroMessage(getString(R.string.error_resgister));
                    }

                    return client;

                }

                @Override
                public void afterWSExecution(Client result) {
                    if (result != null) {
                        Intent it = new Intent();
                        it.putExtra("client", result);
                        // The caller reads the client under "client" when the result is RESULT_OK;
                        // finishing sends this result back.
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        MessageUtils.showShortMessage(ctx, getErroMessage());
                    }
                }

            }.execute();
        }

    }
}
