package br.com.privadex.pedeaiclient.activities;

import android.widget.EditText;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.entities.User;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;
import br.com.privadex.pedeaiclient.ws.ClientWS;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class ClientRegisterActivityTest extends AppTestBase {

    private ClientRegisterActivity a;

    private EditText field(int id) {
        return (EditText) a.findViewById(id);
    }

    /** Fills the form, typing the phone digit by digit through the mask, and clicks register. */
    private void register(String email, String phoneDigits) {
        field(R.id.etMail).setText(email);
        field(R.id.etName).setText("Carla Dias");
        field(R.id.etPassword).setText("segredo");
        field(R.id.etPhone).setText("");
        for (char digit : phoneDigits.toCharArray()) field(R.id.etPhone).append(String.valueOf(digit));
        ClientLoginActivityTest.click(a, R.string.register);
    }

    private Client loginThroughWS(String email, String password) throws Exception {
        Client client = new Client();
        client.setUser(new User());
        client.getUser().setEmail(email);
        client.getUser().setPassword(password);
        return new ClientWS().loginClient(client);
    }

    @Test
    public void registersTheClientOnTheServer() throws Exception {
        a = Robolectric.buildActivity(ClientRegisterActivity.class).setup().get();
        register("carla@pedeai.example", "44988887777");
        assertEquals("(44)98888-7777", field(R.id.etPhone).getText().toString());
        waitForToast("Cadastro efetuado");
        assertTrue(a.isFinishing());

        Client created = loginThroughWS("carla@pedeai.example", "segredo");
        assertEquals("Carla Dias", created.getName());
        assertEquals("(44)98888-7777", created.getPhone());
    }

    @Test
    public void anInvalidPhoneStaysOffTheServerAndARepeatedEmailIsRefused() throws Exception {
        a = Robolectric.buildActivity(ClientRegisterActivity.class).setup().get();
        register("carla@pedeai.example", "449888");
        assertEquals("Telefone inválido", field(R.id.etPhone).getError().toString());
        register("cliente@pedeai.example", "44988887777");
        waitForToast("Este e-mail já está em uso.");
        assertFalse(a.isFinishing());
        try {
            loginThroughWS("carla@pedeai.example", "segredo"); // the server never saw the first form
            fail();
        } catch (ValidateException expected) {
        }
    }
}
