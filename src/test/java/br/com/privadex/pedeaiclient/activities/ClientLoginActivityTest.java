/*
 * Tests the login screen against the server: email and password login, field checks made on the
 * screen, server refusals, the password reset mail, and Facebook login both before and after the
 * registry is completed. Screens are built through start(), which keeps each controller so
 * closeScreens can destroy them after the test and clear the Facebook access token. Buttons are
 * found by their visible text through a depth-first walk of the view tree. The static helpers have
 * package visibility so other tests in this package can use them.
 */
package br.com.privadex.pedeaiclient.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ClientLoginActivityTest extends AppTestBase {

    /**
     * Every controller start() built, in order; the Facebook test removes index 0 to destroy the
     * first screen early.
     */
    private final List<ActivityController<ClientLoginActivity>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<ClientLoginActivity> c : screens) c.destroy(); // para os AccessTokenTracker
        // Clearing the token keeps a Facebook login in one test from carrying into the next.
        AccessToken.setCurrentAccessToken(null);
    }

    private ClientLoginActivity start() {
        screens.add(Robolectric.buildActivity(ClientLoginActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Clicks the button showing this text, as the user does. */
    static void click(Activity a, int text) {
        // The test fails when no button in the window shows that text.
        assertTrue(click(a.getWindow().getDecorView(), a.getString(text)));
    }

    private static boolean click(View v, String text) {
        // Only the first matching Button in depth-first order is clicked; performClick returns
        // true only when the button has a click listener.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v.performClick();
        // The loop condition also checks for ViewGroup, so leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void signIn(ClientLoginActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.etMailLogin)).setText(email);
        ((EditText) a.findViewById(R.id.etPasswordLogin)).setText(password);
        click(a, R.string.login);
    }

    @Test
    public void logsInWithEmailAndPassword() throws Exception {
        ClientLoginActivity a = start();
        signIn(a, "cliente@pedeai.example", "123456");
        // The screen finishes after a successful login, so isFinishing means the server's answer
        // has been handled.
        waitUntil(a::isFinishing);

        PrefUtils session = new PrefUtils(app);
        assertTrue(session.isLoggedIn());
        assertEquals(1L, (long) session.getId());
        assertEquals("cliente@pedeai.example", session.getEmail());
        assertEquals("Login efetuado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidFieldsStayOffTheServerAndRefusalsKeepTheClientLoggedOut() throws Exception {
        ClientLoginActivity a = start();
        EditText email = a.findViewById(R.id.etMailLogin), password = a.findViewById(R.id.etPasswordLogin);
        signIn(a, "", "");
        // Both blank fields get the same error text, with no field name before it.
        assertEquals(" é obrigatório", email.getError().toString());
        assertEquals(" é obrigatório", password.getError().toString());
        // An address without "@" fails on the screen with the email error.
        signIn(a, "cliente.pedeai.example", "123456");
        assertEquals("E-mail inválido", email.getError().toString());
        assertNull(ShadowDialog.getLatestDialog()); // nenhum WSAsyncTask começou

        // A wrong password and an inactive account are both refused by the server, each with its
        // own toast, and the screen stays open with nobody logged in.
        signIn(a, "cliente@pedeai.example", "errada");
        waitForToast("E-mail ou senha inválidos.");
        signIn(a, "inativo@pedeai.example", "123456");
        waitForToast("Conta inativa: verifique seu e-mail para ativá-la");
        assertFalse(a.isFinishing());
        assertFalse(new PrefUtils(app).isLoggedIn());
    }

    @Test
    public void forgotPasswordAsksTheServerToSendTheResetMail() throws Exception {
        ClientLoginActivity a = start();
        a.findViewById(R.id.tvForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.positiveButton);
        // Sending with an empty email shows a toast and leaves the dialog open.
        send.performClick();
        assertEquals("E-mail é obrigatório", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // System.out is captured while the action sets the email, sends and waits for the success
        // toast, so the reset mail printed in that time can be checked.
        String mails = mailsDuring(() -> {
            ((EditText) dialog.findViewById(R.id.etEmailDialog)).setText("cliente@pedeai.example");
            send.performClick();
            waitForToast("Enviamos um e-mail para redefinir sua senha");
            return null;
        });
        assertFalse(dialog.isShowing());
        assertTrue(mails.contains("Para: cliente@pedeai.example"));
    }

    @Test
    public void facebookLoginCompletesTheRegistryOnceThenLogsInDirectly() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory() + "/pedeaiclient/", "user_profile");
        // Deleting the saved profile picture lets the wait below tell whether this login
        // downloaded it again.
        picture.delete();
        ClientLoginActivity a = start();
        a.findViewById(R.id.login_button).performClick();
        // Waits both for the registry screen to be requested for a result and for the picture file
        // to have content.
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null && picture.length() > 0);

        Intent complete = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CompleteYourRegistryActivity.class.getName(), complete.getComponent().getClassName());
        // The client carries the Facebook id 10001, and the registry screen opens with that
        // account's email already filled in.
        assertEquals("10001", ((Client) complete.getSerializableExtra("client")).getIdFacebook());
        CompleteYourRegistryActivity registry = Robolectric.buildActivity(CompleteYourRegistryActivity.class, complete).setup().get();
        assertEquals("facebook@pedeai.example", ((EditText) registry.findViewById(R.id.etMail)).getText().toString());
        ((EditText) registry.findViewById(R.id.etPhone)).setText("44977776666");
        click(registry, R.string.register);
        waitUntil(registry::isFinishing);

        // The registry's result is handed back to the login screen by hand; the screen then logs
        // in client 3 and finishes.
        shadowOf(a).receiveResult(complete, shadowOf(registry).getResultCode(), shadowOf(registry).getResultIntent());
        PrefUtils session = new PrefUtils(app);
        assertTrue(a.isFinishing());
        assertEquals(3L, (long) session.getId());
        // The phone was typed as plain digits, and the session keeps it formatted as
        // (44)97777-6666.
        assertEquals("(44)97777-6666", session.getPhone());
        assertEquals("Login efetuado", ShadowToast.getTextOfLatestToast());

        // After logging out and destroying the first screen, the same Facebook account logs in
        // directly as client 3 and does not ask for the registry again.
        session.logoutUser();
        screens.remove(0).destroy();
        ClientLoginActivity again = start();
        again.findViewById(R.id.login_button).performClick();
        waitUntil(again::isFinishing);
        assertEquals(3L, (long) session.getId());
        assertEquals("Cliente Facebook", session.getName());
        assertNull(shadowOf(again).peekNextStartedActivityForResult());

        signIn(start(), "facebook@pedeai.example", "10001"); // o id do facebook não é a senha
        waitForToast("E-mail ou senha inválidos.");
    }

    @Test
    public void aFailedProfileRequestShowsAnErrorAndLogsNobodyIn() throws Exception {
        ClientLoginActivity a = start();
        a.findViewById(R.id.login_button).performClick();
        AccessToken.setCurrentAccessToken(null); // token revogado antes da resposta do perfil
        // With the token gone before the profile answer, the screen shows the unavailable-service
        // toast and neither logs anyone in nor opens the registry.
        waitForToast("Serviço indisponível, tente mais tarde");
        assertFalse(new PrefUtils(app).isLoggedIn());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }
}
