/*
 * Drives the client sign-up screen the way a user reaches it: from the login screen's register
 * button, with the register activity built from the intent the login screen started. The first
 * test registers, collects the outgoing mail to find the activation link, follows that link and
 * then checks the session saved after a successful sign-in. The second test checks that a short
 * phone is rejected on the device and that the server refuses an email already in use. Each test
 * sets the login controller field through openRegister, and the after-hook destroys it.
 */
package br.com.privadex.pedeaiclient.activities;

import android.widget.EditText;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ClientRegisterActivityTest extends AppTestBase {

    private ActivityController<ClientLoginActivity> login;
    private ClientRegisterActivity a;

    @After
    public void closeLogin() {
        login.destroy(); // para o AccessTokenTracker
    }

    private EditText field(int id) {
        return (EditText) a.findViewById(id);
    }

    /** Opens the register screen from the login screen, as the user does. */
    private ClientLoginActivity openRegister() {
        login = Robolectric.buildActivity(ClientLoginActivity.class).setup();
        ClientLoginActivityTest.click(login.get(), R.string.register);
        // The register activity is built from the intent the login screen started for result, so
        // any extras it passes arrive as they would on a device.
        a = Robolectric.buildActivity(ClientRegisterActivity.class, shadowOf(login.get()).getNextStartedActivityForResult().intent).setup().get();
        return login.get();
    }

    /** Fills the form, typing the phone digit by digit through the mask, and clicks register. */
    private void register(String email, String phoneDigits) {
        field(R.id.etMail).setText(email);
        field(R.id.etName).setText("Carla Dias");
        field(R.id.etPassword).setText("segredo");
        field(R.id.etPhone).setText("");
        // Appending one character at a time lets the phone mask reformat the text after each
        // keystroke; the eleven digits 44988887777 end up as (44)98888-7777, as asserted below.
        for (char digit : phoneDigits.toCharArray()) field(R.id.etPhone).append(String.valueOf(digit));
        ClientLoginActivityTest.click(a, R.string.register);
    }

    @Test
    public void registeredClientLogsInOnceTheMailedLinkActivatesTheAccount() throws Exception {
        ClientLoginActivity screen = openRegister();
        // The mail text gathered while the lambda runs is what the link pattern below searches.
        String mails = mailsDuring(() -> {
            register("carla@pedeai.example", "44988887777");
            waitForToast("Cadastro efetuado");
            return null;
        });
        assertEquals("(44)98888-7777", field(R.id.etPhone).getText().toString());
        assertTrue(a.isFinishing());

        ClientLoginActivityTest.signIn(screen, "carla@pedeai.example", "segredo");
        waitForToast(app.getString(R.string.verify_account));
        // Captures the path after the local host and port on the line addressed to this email;
        // group 1 is then requested over HTTP to activate the account.
        Matcher link = Pattern.compile("Para: carla@pedeai\\.example .*http://127\\.0\\.0\\.1:\\d+/(\\S+)").matcher(mails);
        assertTrue(link.find());
        http(link.group(1), null);

        ClientLoginActivityTest.signIn(screen, "carla@pedeai.example", "segredo");
        waitUntil(screen::isFinishing);
        PrefUtils session = new PrefUtils(app);
        assertEquals(3L, (long) session.getId());
        assertEquals("Carla Dias", session.getName());
        assertEquals("(44)98888-7777", session.getPhone());
    }

    @Test
    public void anInvalidPhoneStaysOffTheServerAndARepeatedEmailIsRefused() throws Exception {
        ClientLoginActivity screen = openRegister();
        // Six digits fail the mask's validation, so the form is rejected locally; the later failed
        // sign-in with this email shows no account was created.
        register("carla@pedeai.example", "449888");
        assertEquals("Telefone inválido", field(R.id.etPhone).getError().toString());
        register("cliente@pedeai.example", "44988887777");
        waitForToast("Este e-mail já está em uso.");
        assertFalse(a.isFinishing());
        ClientLoginActivityTest.signIn(screen, "carla@pedeai.example", "segredo"); // the server never saw the first form
        waitForToast("E-mail ou senha inválidos.");
    }
}
