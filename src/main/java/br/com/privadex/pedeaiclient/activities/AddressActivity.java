/*
 * Takes a street address and a cooperative choice, then opens a ride call through a web service.
 * onCreate binds the views, pre-fills them from an optional "address" extra and fills the
 * cooperative spinner. btContinue validates the street and number, then sends a user who is not
 * logged in to the login screen and an address marked favorite to the save screen. Otherwise it
 * asks for confirmation before the call is built. The call creation and the driver request after
 * it exist in two copies, in the dialog path and in onActivityResult after a favorite is saved.
 * Both copies share currentAddress, selectCoop, the session, and the properties selected in
 * PropertyDAO.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.adapters.CoopsAdapter;
import br.com.privadex.pedeaiclient.components.MyCustomDialog;
import br.com.privadex.pedeaiclient.daos.CoopDAO;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.entities.City;
import br.com.privadex.pedeaiclient.entities.Client;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.entities.Property;
import br.com.privadex.pedeaiclient.enums.CallSituation;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.utils.Validator;
import br.com.privadex.pedeaiclient.ws.CallWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AddressActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ActionBar actionBar;

    private Context ctx;

    private EditText etStreet;

    private EditText etNumber;

    private EditText etReference;

    private CheckBox cbFavorite;

    private Button btContinue;

    /**
     * Set only by onItemSelected and read after a call is created to store the coop id in the
     * session; it stays null until the spinner reports a selection.
     */
    private Coop selectCoop;

    private Spinner spCoops;

    private CoopsAdapter adapter;

    /**
     * loadSpCoops empties this list as it moves each coop into the adapter's list, so it holds
     * nothing afterwards.
     */
    private List<Coop> listCoops;

    private PrefUtils session;

    /**
     * Set only from the "address" extra; it supplies the coordinates, city, state and district,
     * which this screen cannot edit, and is passed on to the next activities.
     */
    private FavoriteAddress currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // initViews must run first: it sets ctx and actionBar, which onConfigActionBar and
        // loadSpCoops use.
        this.initViews();
        this.onConfigActionBar();
        this.loadSpCoops();

        this.hiddenKeyboard();

        // Optional properties are picked on ListPropertiesActivity and read back through
        // PropertyDAO.findAllSelected when a call is built.
        final LinearLayout llOptionals = (LinearLayout) findViewById(R.id.llOptionals);
        llOptionals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, ListPropertiesActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // btContinue disables the button on every tap, so returning to this screen, for example
        // from login, makes it usable again.
        btContinue.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the property selections so they do not carry over into a later visit to this
        // screen.
        PropertyDAO dao = new PropertyDAO(ctx);
        dao.unSelectecAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar behaves like the back key.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        this.ctx = this;
        this.session = new PrefUtils(ctx);
        this.actionBar = getSupportActionBar();
        this.etStreet = (EditText) findViewById(R.id.etStreet);
        this.etNumber = (EditText) findViewById(R.id.etNumber);
        this.etReference = (EditText) findViewById(R.id.etReference);
        this.cbFavorite = (CheckBox) findViewById(R.id.cbFavorite);
        this.btContinue = (Button) findViewById(R.id.btContinue);
        this.spCoops = (Spinner) findViewById(R.id.spCoops);

        Intent i = getIntent();
        if (i.hasExtra("address")) {
            this.currentAddress = (FavoriteAddress) i.getExtras().getSerializable("address");
            this.etStreet.setText(currentAddress.getStreet());
            this.etReference.setText(currentAddress.getReference());
            if (currentAddress.getNumber() != null) {
                this.etNumber.setText(currentAddress.getNumber().toString());
                // Moves the cursor to the end of the pre-filled number.
                this.etNumber.setSelection(etNumber.getText().length());
            }
        }

        spCoops.setOnItemSelectedListener(this);
    }

    /**
     * Example: if findAll returns ids [0, 5, 7, 9], the spinner lists 0 first and then 5, 7 and 9
     * in random order. Only index 0 is checked, so an id-0 coop at any other position is shuffled
     * with the rest.
     */
    public void loadSpCoops() {
        Random rand = new Random();
        List<Coop> list = new ArrayList<Coop>();
        CoopDAO dao = new CoopDAO(ctx);
        listCoops = dao.findAll();
        // The coop with id 0 stays first; the others are shuffled behind it
        if (listCoops.size() > 0) {
            Coop pedeai = listCoops.get(0);
            if (pedeai.getId() == 0) {
                list.add(pedeai);
                listCoops.remove(0);
            }
        }
        while (listCoops.size() > 0) {
            // nextInt(size) gives an index from 0 to size-1, and the removal below guarantees that
            // each coop is added exactly once.
            int index = rand.nextInt(listCoops.size());
            list.add(listCoops.get(index));
            listCoops.remove(index);
        }
        adapter = new CoopsAdapter(ctx, list);
        spCoops.setAdapter(adapter);
    }

    private void onConfigActionBar() {
        // setDisplayOptions replaces every display flag at once, keeping only SHOW_HOME; the next
        // call adds the up indicator.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public void openListTaxiActivity() {
        Intent i = new Intent(this, ListTaxiActivity.class);
        i.putExtra("address", currentAddress);
        startActivityForResult(i, 1001);
    }

    public void btContinue(View v) {
        this.ctx = this;
        // The button is disabled to block repeated taps; each branch that stays on this screen
        // without starting a request enables it again.
        this.btContinue.setEnabled(false);
        Boolean valid = Validator.validateNotNull(ctx, etStreet);
        // The non-short-circuit & makes validateNotNull run on etNumber even when the street
        // fails, so both fields get checked on the same tap.
        if (valid & Validator.validateNotNull(ctx, etNumber)) {
            if (session.isLoggedIn()) {
                if (cbFavorite.isChecked()) {
                    // currentAddress is only set when the intent carried an "address" extra;
                    // without it these lines and the call building below throw.
                    currentAddress.setStreet(etStreet.getText().toString());
                    currentAddress.setNumber(Integer.parseInt(etNumber.getText().toString()));
                    currentAddress.setReference(etReference.getText().toString());
                    Intent i = new Intent(this, SaveFavoriteAddressActivity.class);
                    i.putExtra("address", this.currentAddress);
                    // Request code 1002 is handled in onActivityResult, which builds the call only
                    // when the save screen returns result code 1.
                    startActivityForResult(i, 1002);
                } else {
                    MyCustomDialog.Builder builder = new MyCustomDialog.Builder(ctx);
                    builder.setTitle(ctx.getString(R.string.call_confirm_title));
                    builder.setMessage(ctx.getString(R.string.call_confirm_message));
                    builder.setNegativeButton(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the confirmation leaves the user on this screen with the
                            // button usable again.
                            btContinue.setEnabled(true);
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new WSAsyncTask<Long>(ctx, false) {

                                @Override
                                public Long executeWS() throws Exception {
                                    Call call = new Call();
                                    Client c = new Client();
                                    // The call is tied to the logged-in client through the id kept
                                    // in PrefUtils.
                                    c.setId(session.getId());
                                    call.setClient(c);
                                    // Coordinates come from the passed address, not from the
                                    // street and number typed here.
                                    call.setLongitude(currentAddress.getLongitude());
                                    call.setLatitude(currentAddress.getLatitude());
                                    call.setRequisitionDate(new Date());
                                    call.setCallSituation(CallSituation.OPEN);
                                    call.setVersionAppClient(getString(R.string.app_version));
                                    call.setStreet(etStreet.getText().toString());
                                    call.setNumber(Integer.parseInt(etNumber.getText().toString()));
                                    call.setReference(etReference.getText().toString());
                                    City city = new City();
                                    city.setName(currentAddress.getCity());
                                    city.setState(currentAddress.getState());
                                    call.setDistrict(currentAddress.getDistrict());
                                    call.setCity(city);

                                    PropertyDAO dao = new PropertyDAO(ctx);
                                    List<Property> properties = dao.findAllSelected();
                                    if (properties != null && properties.size() > 0) {
                                        // Drops any null entries from the DAO result; an empty or
                                        // null list leaves the call's properties unset.
                                        properties.removeAll(Collections.singleton(null));
                                        call.setProperties(properties);
                                    }

                                    // A failed create reaches WSAsyncTask, which shows its
                                    // message; afterWSExecution then gets a null id and
                                    // re-enables the button.
                                    return new CallWS().create(call);
                                }

                                @Override
                                public void afterWSExecution(Long id) {
                                    if (id != null) {
                                        // Both ids are saved to the session first because
                                        // selectDriver below reads them back from it.
                                        session.setCallID(id);
                                        session.setCoopID(selectCoop.getId());

                                        new WSAsyncTask<Void>(ctx, false) {

                                            @Override
                                            public Void executeWS() throws Exception {
                                                CallWS ws = new CallWS();
                                                // This second request asks for a driver from the
                                                // chosen cooperative for the call just created.
                                                ws.selectDriver(session.getCallID(), session.getCoopID());
                                                return null;
                                            }

                                            @Override
                                            public void afterWSExecution(Void result) {
                                                Intent i = new Intent(ctx, ListTaxiActivity.class);
                                                i.putExtra("address", currentAddress);
                                                startActivityForResult(i, 1);
                                                // finish removes this screen from the back stack, so
                                                // backing out of ListTaxiActivity does not return to
                                                // the address form.
                                                finish();
                                            }
                                        }.execute();
                                    } else {
                                        btContinue.setEnabled(true);
                                    }
                                }
                            }.execute();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // Request code 1 is ignored by onActivityResult, so after logging in the user taps
                // continue again; onResume re-enables the button.
                Intent i = new Intent(this, ClientLoginActivity.class);
                i.putExtra("address", this.currentAddress);
                startActivityForResult(i, 1);
            }
        } else {
            btContinue.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code, including a cancelled save, is ignored, and the button
        // comes back through onResume.
        if (requestCode == 1002 && resultCode == 1) {
            new WSAsyncTask<Long>(this) {

                @Override
                public Long executeWS() throws Exception {
                    // Builds the same call as the confirmation path; saving the favorite replaces
                    // the confirmation dialog. The EditTexts still hold the values typed before
                    // the save screen opened.
                    Call call = new Call();
                    call.setLongitude(currentAddress.getLongitude());
                    call.setLatitude(currentAddress.getLatitude());
                    call.setCallSituation(CallSituation.OPEN);
                    call.setVersionAppClient(getString(R.string.app_version));
                    call.setRequisitionDate(new Date());
                    call.setStreet(etStreet.getText().toString());
                    call.setNumber(Integer.parseInt(etNumber.getText().toString()));
                    call.setReference(etReference.getText().toString());
                    Client c = new Client();
                    c.setId(session.getId());
                    call.setClient(c);
                    City city = new City();
                    city.setName(currentAddress.getCity());
                    city.setState(currentAddress.getState());
                    call.setDistrict(currentAddress.getDistrict());
                    call.setCity(city);

                    PropertyDAO dao = new PropertyDAO(ctx);
                    List<Property> properties = dao.findAllSelected();
                    if (properties != null && properties.size() > 0) {
                        properties.removeAll(Collections.singleton(null));
                        call.setProperties(properties);
                    }

                    // As in the confirm-dialog path, a failed create reaches WSAsyncTask; here a
                    // null id leaves the button disabled.
                    return new CallWS().create(call);
                }

                @Override
                public void afterWSExecution(Long id) {
                    if (id != null) {
                        session.setCallID(id);
                        session.setCoopID(selectCoop.getId());

                        // AddressActivity.this is needed here because, inside the anonymous task,
                        // this refers to the task.
                        new WSAsyncTask<Void>(AddressActivity.this, false) {

                            @Override
                            public Void executeWS() throws Exception {
                                CallWS ws = new CallWS();
                                ws.selectDriver(session.getCallID(), session.getCoopID());
                                return null;
                            }

                            @Override
                            public void afterWSExecution(Void result) {
                                Intent i = new Intent(ctx, ListTaxiActivity.class);
                                i.putExtra("address", currentAddress);
                                startActivityForResult(i, 1);
                                finish();
                            }
                        }.execute();
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's adapter holds Coop items, so the cast matches the list passed to
        // CoopsAdapter in loadSpCoops.
        selectCoop = (Coop) parent.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void hiddenKeyboard() {
        // Keeps the soft keyboard closed when the screen opens, even though the street field can
        // take focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
