package br.com.privadex.pedeaiclient;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.privadex.pedeaiclient.utils.DataBaseHelper;
import br.com.privadex.pedeaiclient.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets its own server stand-in on a free loopback port, a fresh local database, the
 * permissions MainActivity asks for and a device standing on Avenida Brasil in Maringá.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public abstract class AppTestBase {

    protected ServerStandIn server;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        Field db = DataBaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) ((DataBaseHelper) db.get(null)).close();
        db.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(DeviceGeocoder.AVENIDA_BRASIL.getLatitude());
        here.setLongitude(DeviceGeocoder.AVENIDA_BRASIL.getLongitude());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    protected void startServer() throws Exception {
        server = ServerStandIn.start(0);
        System.setProperty("pedeai.server", "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in as the seed's active client. */
    protected PrefUtils login() {
        PrefUtils session = new PrefUtils(app);
        session.createLoginSession(1L, "Ana Souza", "cliente@pedeai.example", "(44) 99900-1122");
        return session;
    }

    /** Runs the main looper until the condition holds, while the app's requests run in the background. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity that this one starts. */
    protected Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** GET, or POST of a JSON body (as the driver's app would), on the server stand-in. */
    protected String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A call as the server stand-in keeps it. */
    protected JSONObject serverCall(long id) throws Exception {
        return new JSONObject(http("calls/" + id, null));
    }

    /** What the server stand-in prints (its mails) while the action runs. */
    protected String mailsDuring(Callable<?> action) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream mails = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mails, true));
        try {
            action.call();
        } finally {
            System.setOut(stdout);
        }
        return mails.toString();
    }

    /** Waits until a toast with this text is shown. */
    protected void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
