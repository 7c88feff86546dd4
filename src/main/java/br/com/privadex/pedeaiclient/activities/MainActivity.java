/*
 * Main map screen of the client app: it centres a Google map on the device's position,
 * reverse-geocodes the point under the map into a street label, and lets the user search a place
 * by name or continue to AddressActivity with that address. onCreate builds views, drawer and
 * action bar and asks for runtime permissions. onStart loads the map and, only once permissions
 * are held, locates the user, refreshes the local Coop and Property caches from the web services
 * and fills in the profile header. The field currentAddress is shared state: ReverseGeocodingTask
 * and search overwrite it, and loadCoops, openAddressActivity and the address dialog read it.
 * btGetTaxi stays unclickable until a reverse geocode yields a street.
 */
package br.com.privadex.pedeaiclient.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyCustomDialog;
import br.com.privadex.pedeaiclient.components.MyMapFragment;
import br.com.privadex.pedeaiclient.components.MyTextView;
import br.com.privadex.pedeaiclient.components.TouchableWrapper;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.entities.Property;
import br.com.privadex.pedeaiclient.utils.Config;
import br.com.privadex.pedeaiclient.utils.GPSUtils;
import br.com.privadex.pedeaiclient.utils.ImageUtils;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.NetworkUtils;
import br.com.privadex.pedeaiclient.utils.PermissionUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CoopWS;
import br.com.privadex.pedeaiclient.ws.PropertyWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives touch-down and touch-up events on the map through TouchableWrapper, so each finished
 * drag triggers a reverse geocode of the new map centre.
 */
public class MainActivity extends AppCompatActivity implements TouchableWrapper.TouchActionDown, TouchableWrapper.TouchActionUp, SearchView.OnQueryTextListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private ImageView ivMarkerClient, ivUserProfile;
    private LatLng latLng;
    private SearchView searchView;
    private RelativeLayout mDrawer;
    /**
     * Rebuilt on each location request and on every map touch-down; onTouchUp and
     * ReverseGeocodingTask use whichever instance was created last.
     */
    private GPSUtils gps;
    private Context ctx;
    private GoogleMap mMap;
    private ActionBar actionBar;
    private Address currentAddress;
    private MyTextView tvUserName, tvUserEmail, lblCurrentStreetValue;
    private Dialog editAddressDialog;
    private MenuItem searchMenuItem;
    private PrefUtils session;
    private List<HashMap<String, String>> mList;
    private Button btGetTaxi;

    /**
     * Created and shown only the first time location is unavailable; it is never cleared, so later
     * failures show nothing.
     */
    private MyCustomDialog locationAlertDialog;

    // drawer
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private SimpleAdapter mAdapter;
    private ListView mDrawerList;

    private static final int REQUEST_PERMISSIONS = 0;

    /**
     * Requested together in verifyPermissions and checked as a set in onStart; a single denial
     * ends the activity in onRequestPermissionsResult.
     */
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.READ_CONTACTS
    };

    /**
     * Keys shared by each drawer row map and the SimpleAdapter's from array, binding text and icon
     * to their views.
     */
    private final String OPTIONS = "option", ICONS = "icon";
    private String[] optionsMenu;
    /**
     * Indexed in step with menu_drawer_options, so that array may hold no more entries than this
     * one has icons.
     */
    int icons[] = {R.drawable.ic_star_on_small};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ctx is set before super.onCreate and the Facebook SDK init, both of which use this
        // context.
        ctx = this;

        super.onCreate(savedInstanceState);

        // Facebook SDK initialization
        FacebookSdk.sdkInitialize(ctx);

        setContentView(R.layout.activity_main); // importante!

        initViews();

        // On older SDKs nothing is requested here and onStart's permission check decides whether
        // location and data loading run.
        verifyPermissions(); // verifica as permissões - sdk >= 23

        loadDrawer();
        onConfigActionBar();
        onConfigListItem();
        onConfigListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-enables the button that openAddressActivity disabled before leaving; it stays
        // unclickable until a reverse geocode succeeds.
        btGetTaxi.setEnabled(true);

        // Check if Google Play Services is available
        GoogleApiAvailability googlePlay = GoogleApiAvailability.getInstance();
        int errCode = googlePlay.isGooglePlayServicesAvailable(ctx);
        if (errCode == ConnectionResult.SUCCESS) {
            loadMap();
        } else {
            // Shows Google's resolution dialog with request code 7; loadMap is skipped, so mMap
            // stays unset until a later onStart finds the services available.
            Dialog errDialog = googlePlay.getErrorDialog(this, errCode, 7);
            if (errDialog != null) errDialog.show();
        }

        // só é feito se tiver permissões
        if (PermissionUtils.hasPermissions(ctx, PERMISSIONS)) {
            // A throwaway View satisfies the click-handler signature of goMyCurrentLocation.
            goMyCurrentLocation(new View(ctx));
            loadCoops();
            loadProperties();

            if (session.isLoggedIn()) {
                session.checkCurrentCall(); // verifica se há chamado em andamento

                tvUserEmail.setText(session.getEmail());
                tvUserName.setText(session.getName());
            }

            // carrega imagem de perfil caso tenha
            File imgFile = new File(Environment.getExternalStorageDirectory() + Config.DIRECTORY, "user_profile");
            if (imgFile.exists()) {
                // The stored image is cropped to rounded corners with radius 200 before being
                // shown in the drawer header.
                Bitmap myBitmap = ImageUtils.getRoundedCornerBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()), 200);
                ivUserProfile.setImageBitmap(myBitmap);
            }
        }
    }

    /**
     * Inflates the menu and sets up the search view.
     *
     * @param menu The menu
     * @return The result of the superclass call
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // Recupera o item do menu de pesquisa
        searchMenuItem = menu.findItem(R.id.action_search);

        // Recupera a visualização do item
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // Submitting a query calls onQueryTextSubmit below, which geocodes the text by name.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(ctx.getString(R.string.action_search) + "...");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();
        switch (id) {
            case R.id.action_about:
                Intent i = new Intent(ctx, AboutActivity.class);
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Starts the street label at the placeholder and the call button unclickable with the disabled
     * background; ReverseGeocodingTask changes both once it has a street.
     */
    private void initViews() {
        ctx = this;
        session = new PrefUtils(ctx);
        actionBar = getSupportActionBar();
        tvUserName = (MyTextView) findViewById(R.id.tvUserName);
        tvUserEmail = (MyTextView) findViewById(R.id.tvUserEmail);
        ivMarkerClient = (ImageView) findViewById(R.id.ivMarkerClient);
        ivMarkerClient.setBackgroundResource(R.drawable.ic_client);
        ivUserProfile = (ImageView) findViewById(R.id.ivUserProfile);
        lblCurrentStreetValue = (MyTextView) findViewById(R.id.lblCurrentStreetValue);
        lblCurrentStreetValue.setText("Buscando...");

        btGetTaxi = (Button) findViewById(R.id.btGetTaxi);
        btGetTaxi.setClickable(false);
        btGetTaxi.setBackgroundResource(R.drawable.bg_disable);
    }

    /**
     * Builds one map per option, holding its title and its icon resource id as a string, and an
     * ActionBarDrawerToggle that redraws the options menu whenever the drawer settles.
     */
    private void loadDrawer() {
        optionsMenu = getResources().getStringArray(R.array.menu_drawer_options);
        mDrawerList = (ListView) findViewById(R.id.lvDrawer);
        mDrawer = (RelativeLayout) findViewById(R.id.rlDrawer);

        mList = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < optionsMenu.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put(OPTIONS, optionsMenu[i]);
            hm.put(ICONS, Integer.toString(icons[i]));
            mList.add(hm);
        }

        //Keys used in Hashmap
        String[] from = {ICONS, OPTIONS};
        //Ids of views in drawer_list_item
        int[] to = {R.id.icon, R.id.menu_drawer_option};

        // Each row takes layout drawer_list_item, with ICONS going to R.id.icon and OPTIONS to
        // R.id.menu_drawer_option.
        mAdapter = new SimpleAdapter(this, mList, R.layout.drawer_list_item, from, to);

        //DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        /** instantiate ActionBarDrawerToggle */
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, //
                R.string.drawer_open, R.string.drawer_close //
        ) {

            /** Called when a drawer has settled in a completely closed state */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        /** Setting the actionbarToggle to DrawerLayout */

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    private void onConfigListener() {
        // Only row 0 opens a screen (the favourite addresses list); every tap, handled or not,
        // closes the drawer.
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        // favorite address
                        startActivity(new Intent(MainActivity.this, ListFavoriteAddressActivity.class));
                        break;
                }

                mDrawerLayout.closeDrawer(mDrawer);

            }
        });
    }

    private void onConfigListItem() {
        mDrawerList.setAdapter(mAdapter);
    }

    private void onConfigActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Replaces the up arrow with the drawer icon, so the home button reads as the drawer
        // toggle.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
    }

    /**
     * Função para carregar o mapa
     */
    private void loadMap() {
        // Only the first successful call fetches the map; getMap can return null, and then later
        // calls try again.
        if (mMap == null) {
            mMap = ((MyMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap != null) { // Checa se o mapa foi criado com sucesso
                // definindo configurações
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.getUiSettings().setZoomControlsEnabled(false);
            }
        }
    }

    /**
     * With a fix, animates the map (when there is one) to it at zoom 17 and starts a reverse
     * geocode that updates currentAddress and the street label; without one, shows the location
     * alert once.
     */
    public void goMyCurrentLocation(View view) {
        gps = new GPSUtils(ctx);
        if (gps.canGetLocation()) {
            latLng = gps.getLatLng();
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 17.0F);
            if (mMap != null) mMap.animateCamera(center);

            new ReverseGeocodingTask(ctx).execute(latLng);
        } else if (locationAlertDialog == null) {
            locationAlertDialog = gps.getLocationDialogAlert();
            locationAlertDialog.show();
        }
    }

    /**
     * Zooms one level relative to the current camera, for example from 17 to 18; minusZoomMap does
     * the reverse.
     */
    public void plusZoomMap(View view) {
        if (mMap == null) return; // no map without Play Services
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1);
        mMap.animateCamera(zoom);
    }

    public void minusZoomMap(View view) {
        if (mMap == null) return; // no map without Play Services
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1);
        mMap.animateCamera(zoom);
    }

    /**
     * A currentAddress with no city or street cannot go straight on, so the user completes it in a
     * dialog; otherwise AddressActivity opens with request code 1.
     */
    public void openAddressActivity(View view) {

        // coloquei aqui desativando o botão para não abrir mais de uma vez
        btGetTaxi.setEnabled(false);

        FavoriteAddress favoriteAddress = new FavoriteAddress(currentAddress);

        if (favoriteAddress.getCity() == null || favoriteAddress.getStreet() == null) {
            // abrir dialog para completar campos na mão
            showDialogCompleteAddress();
        } else {
            Intent i = new Intent(this, AddressActivity.class);
            i.putExtra("address", favoriteAddress);

            startActivityForResult(i, 1);
        }
    }

    /*************************************************************************************
     * Search view
     ************************************************************************************/

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; only submission is
        // acted on.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        gps = new GPSUtils(ctx);
        if (gps.canGetLocation()) {
            // Forward geocoding by the typed name; a found address replaces currentAddress, which
            // loadCoops reads next.
            Address found = gps.getMyLocationForName(query);

            if (found != null) {
                currentAddress = found;
                latLng = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                // Search results use zoom 15, one step wider view than the 17 of the user's own
                // position.
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F);

                if (mMap != null) mMap.animateCamera(center);
                new ReverseGeocodingTask(ctx).execute(latLng);

                // carrega Cooperativas
                loadCoops();

            } else {
                // On no match the query is cleared and the search field collapsed before the
                // not-found message.
                searchView.setQuery("", false);
                MenuItemCompat.collapseActionView(searchMenuItem);

                // exibe mensagem de erro caso não encontrado endereço
                MessageUtils.showShortMessage(ctx, getString(R.string.error_not_found));
            }
        } else {
            // Without location access the search is not attempted and the settings alert appears
            // instead.
            gps.showSettingsAlert();
        }

        return false;
    }

    /**
     * Opens an address form seeded with the city and state of currentAddress; street, number and
     * district must be filled before AddressActivity opens with request code 1.
     */
    public void showDialogCompleteAddress() {
        final MainActivity activity = this;

        editAddressDialog = new Dialog(this);
        editAddressDialog.setContentView(R.layout.dialog_favorite_address);
        editAddressDialog.setTitle(getString(R.string.title_dialog_edit_address));

        // Built once when the dialog opens, so the confirm handler edits this copy rather than a
        // later currentAddress.
        final FavoriteAddress favoriteAddress = new FavoriteAddress(currentAddress);

        final EditText etStreet = (EditText) editAddressDialog.findViewById(R.id.etStreetDialog);
        final EditText etNumber = (EditText) editAddressDialog.findViewById(R.id.etNumberDialog);
        final EditText etReference = (EditText) editAddressDialog.findViewById(R.id.etReferenceDialog);
        final EditText etDistrict = (EditText) editAddressDialog.findViewById(R.id.etDistrictDialog);
        final EditText etCity = (EditText) editAddressDialog.findViewById(R.id.etCityDialog);
        final EditText etState = (EditText) editAddressDialog.findViewById(R.id.etStateDialog);

        etCity.setText(favoriteAddress.getCity());
        etState.setText(favoriteAddress.getState());

        editAddressDialog.findViewById(R.id.btNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAddressDialog.dismiss();
                btGetTaxi.setEnabled(true);
            }
        });

        editAddressDialog.findViewById(R.id.btPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Boolean valid = false;
                    String street = etStreet.getText().toString().trim();
                    String number = etNumber.getText().toString().trim();
                    String reference = etReference.getText().toString().trim();
                    String district = etDistrict.getText().toString().trim();

                    // Checks run in the order street, number, district and report only the first
                    // empty field; reference may be left blank.
                    if (street.equals("")) {
                        MessageUtils.showShortMessage(activity, activity.getString(R.string.street) + activity.getString(R.string.error_field_required));
                    } else if (number.equals("")) {
                        MessageUtils.showShortMessage(activity, activity.getString(R.string.number) + activity.getString(R.string.error_field_required));
                    } else if (district.equals("")) {
                        MessageUtils.showShortMessage(activity, activity.getString(R.string.district) + activity.getString(R.string.error_field_required));
                    } else {
                        valid = true;
                    }

                    if (valid) {
                        favoriteAddress.setStreet(street);
                        // Input such as "12a" makes parseInt throw; the catch below tells the
                        // user and the dialog stays open.
                        favoriteAddress.setNumber(Integer.parseInt(number));
                        favoriteAddress.setReference(reference);
                        favoriteAddress.setDistrict(district);

                        Intent i = new Intent(ctx, AddressActivity.class);
                        i.putExtra("address", favoriteAddress);

                        startActivityForResult(i, 1);
                        editAddressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.showShortMessage(activity, activity.getString(R.string.error_invalid_number));
                }
            }
        });

        editAddressDialog.show();
    }

    /**
     * Runs only with a network connection; looks up coops for the city and state of currentAddress
     * as it stands when the request runs.
     */
    public void loadCoops() {
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            new WSAsyncTask<List<Coop>>(ctx, false) {
                @Override
                public List<Coop> executeWS() throws Exception {
                    // currentAddress may still be the one from before a pending reverse geocode,
                    // since loadCoops starts in the same step as that task.
                    FavoriteAddress f = new FavoriteAddress(currentAddress);

                    return new CoopWS().findByCity(f.getCity(), f.getState());
                }

                @Override
                public void afterWSExecution(List<Coop> result) {
                    // A null result keeps the stored coops; a non-null list, even an empty one,
                    // wipes the table first, so the cache becomes exactly this list.
                    if (result != null) {
                        CoopDAO dao = new CoopDAO(ctx);
                        dao.deleteAll(); // limpar dados
                        for (Coop coop : result) {
                            // salvando cooperativas
                            try {
                                // Each insert is caught on its own, so one failing coop does not
                                // stop the rest from being saved.
                                dao.create(coop);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Same wipe-then-insert refresh as loadCoops, but for every Property with no location filter.
     */
    private void loadProperties() {
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            new WSAsyncTask<List<Property>>(ctx, false) {
                @Override
                public List<Property> executeWS() throws Exception {
                    return new PropertyWS().findAll();
                }

                @Override
                public void afterWSExecution(List<Property> result) {
                    if (result != null) {
                        PropertyDAO dao = new PropertyDAO(ctx);
                        dao.deleteAll(); // limpar dados
                        for (Property p : result) {
                            // salvando propriedades
                            try {
                                dao.create(p);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Efetuar logout no app
     *
     * @param v View
     */
    public void btLogoutOnClickListiner(View v) {
        session.logoutUser();
        finish();
        logoutFacebook();
    }

    /**
     * Efetuar logout no facebook
     */
    private void logoutFacebook() {
        // Logout from Facebook
        LoginManager.getInstance().logOut();

        // exclui imagem de perfil
        File imgFile = new File(Environment.getExternalStorageDirectory() + Config.DIRECTORY, "user_profile");
        // Deleting the picture lets onStart find no profile image after the next login.
        if (imgFile.exists()) {
            imgFile.delete();
        }
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        // Fires at the end of every map touch; reverse geocodes the camera target only when Play
        // Services and location are both available.
        if (gps.checkPlayServices()) {
            if (gps.canGetLocation()) {
                new ReverseGeocodingTask(getBaseContext()).execute(mMap.getCameraPosition().target);
            }
        }
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        // Each gesture starts with a fresh GPSUtils so onTouchUp checks the current location
        // state.
        ctx = this;
        gps = new GPSUtils(ctx);
    }

    /**
     * Verificar e requisitar permissões aceitas pelo usuário.
     */
    private void verifyPermissions() {
        // Runtime permissions exist only from Android M onward; earlier versions grant them at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_PERMISSIONS) {
            // All permissions must be granted; then the map, position and coops load here because
            // onStart ran before the grant.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                loadMap();
                goMyCurrentLocation(new View(ctx));
                loadCoops();
            } else {
                // Any denial closes the activity, as the screen cannot work without the full set.
                MessageUtils.showShortMessage(ctx, "Permissão necessária.");
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns a LatLng into the street label and updates the shared currentAddress; the call button
     * is unlocked only after a street is found.
     */
    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        /**
         * Runs on the calling thread, so the button is locked and the label reset before the
         * lookup starts in the background.
         */
        public ReverseGeocodingTask(Context context) {
            btGetTaxi.setClickable(false);
            btGetTaxi.setBackgroundResource(R.drawable.bg_disable);
            lblCurrentStreetValue.setText("Buscando...");
        }

        @Override
        protected String doInBackground(LatLng... params) {
            try {
                String address = null;
                // Written from the background thread; later readers such as openAddressActivity
                // see the last finished lookup.
                currentAddress = gps.getMyLocationForLocation(params[0].latitude, params[0].longitude);
                if (currentAddress != null) {
                    // Keeps the first line only up to its first comma, so "Rua A, 123 - Centro"
                    // becomes "Rua A"; an address with no line (max index -1) gets the not-found
                    // text.
                    address = currentAddress.getMaxAddressLineIndex() >= 0 ? currentAddress.getAddressLine(0).split(",")[0] : getString(R.string.error_not_found);
                }
                return address;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, from no address or an exception, leaves the button locked and the
            // label showing the placeholder.
            if (result != null) {
                lblCurrentStreetValue.setText(result);
                btGetTaxi.setClickable(true);
                btGetTaxi.setEnabled(true);
                btGetTaxi.setBackgroundResource(R.drawable.button_yellow);
            }
        }

    }
}
