/*
 * Checks that the drawer's logout button undoes what a signed-in session leaves behind: the stored
 * session, the current Facebook access token and the profile picture file under the pedeaiclient
 * folder of external storage. The picture is a 20x20 bitmap written through ImageUtils before
 * MainActivity starts, so the drawer shows it first.
 */
package br.com.privadex.pedeaiclient.activities;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.utils.ImageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.*;

public class LogoutTest extends AppTestBase {

    @Test
    public void logoutClearsTheSessionEndsFacebookAndDeletesThePicture() throws Exception {
        login();
        AccessToken.setCurrentAccessToken(new AccessToken());
        // Writes the bitmap under the name user_profile, the same file name checked below.
        ImageUtils.ByteToImage(ImageUtils.BitmapToByte(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)), "user_profile");
        File picture = new File(Environment.getExternalStorageDirectory() + "/pedeaiclient/", "user_profile");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.ivUserProfile)).getDrawable()); // a foto no drawer

        a.findViewById(R.id.btLogout).performClick();
        assertFalse(new PrefUtils(app).isLoggedIn());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(picture.exists());
        assertTrue(a.isFinishing());
    }
}
