/*
 * Registers a new customer account. initViews binds the form and applies the "(##)#####-####" mask
 * to the phone field, and btRegisterClientOnClickListener validates the form before sending it. On
 * success the user gets a confirmation and the screen closes; otherwise the error message from the
 * task is shown and the form stays open for another try.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.entities.User;
import br.com.privadex.pedeaiclient.utils.Mask;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.Validator;
import br.com.privadex.pedeaiclient.ws.ClientWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

public class ClientRegisterActivity extends AppCompatActivity {

    private Context ctx;

    private EditText etMail;
    private EditText etName;
    private EditText etPassword;
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_register);

        initViews();

        hiddenKeyboard();

    }

    public void initViews(){
        ctx = this;
        etMail = (EditText) findViewById(R.id.etMail);
        etName = (EditText) findViewById(R.id.etName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPhone = (EditText) findViewById(R.id.etPhone);

        // The mask formats the digits as they are typed, so the phone value sent is the masked
        // text, for example (11)98765-4321.
        etPhone.addTextChangedListener(Mask.insert("(##)#####-####", etPhone));
    }

    public void btRegisterClientOnClickListener(View v){

        // Joined with the non-short-circuit &, so every field is checked even after one fails, and
        // one bad field is enough to block the request.
        Boolean valid = Validator.validateNotNull(ctx, etMail);
        valid = valid & Validator.validateEmail(ctx, etMail);

        valid = valid & Validator.validateNotNull(ctx, etName);

        valid = valid & Validator.validateNotNull(ctx, etPhone);
        valid = valid & Validator.validatePhone(ctx, etPhone);

        valid = valid & Validator.validateNotNull(ctx, etPassword);

        if(valid) {

            // The email is used as both the email and the username, and the password is also sent
            // as its confirmation.
            new WSAsyncTask<Client>(ctx,false,true) {
                @Override
                public Client executeWS() throws Exception {

                    String email = etMail.getText().toString();

                    String password = etPassword.getText().toString();

                    Client client = new Client();
                    client.setUser(new User());

                    client.setPhone(etPhone.getText().toString());
                    client.setName(etName.getText().toString());
                    client.getUser().setEmail(email);
                    client.getUser().setUsername(email);

                    client.getUser().setPassword(password);
                    client.getUser().setPasswordConfirmation(password);

                    final ClientWS ws = new ClientWS();
                    return ws.createClient(client);

                }


                @Override
                public void afterWSExecution(Client result) {
                    if (result != null) {
                        MessageUtils.showShortMessage(ctx, getString(R.string.success_register));
                        finish();
                    } else {
                        // A null result leaves the screen open and shows the message held by the
                        // task.
                        MessageUtils.showShortMessage(ctx, getErroMessage());
                    }
                }

            }.execute();
        }
    }

    public void hiddenKeyboard(){
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }
}
