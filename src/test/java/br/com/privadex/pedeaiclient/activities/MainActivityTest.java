package br.com.privadex.pedeaiclient.activities;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsTheStreetUnderTheMarkerAndRefreshesTheCaches() throws Exception {
        final MainActivity activity = start();
        final TextView street = (TextView) activity.findViewById(R.id.lblCurrentStreetValue);
        final Button getTaxi = (Button) activity.findViewById(R.id.btGetTaxi);
        waitUntil(() -> getTaxi.isClickable() && new PropertyDAO(app).findAll().size() > 0 && new CoopDAO(app).findAll().size() > 1);

        assertEquals("Avenida Brasil", street.getText().toString());
        assertEquals("PEDE A\u00cd!", new CoopDAO(app).find(0L).getName());
        assertTrue(new CoopDAO(app).findAll().size() > 2);
    }
}
