/*
 * Form that saves an address as a named favourite in the local database. initViews fills the
 * fields from an address passed in the intent. That address also supplies the country and
 * coordinates that are saved later. On save, street, number and name must be filled in. A
 * logged-in user gets a new favorite_address row and result code 1, while a guest is sent to the
 * login screen with the same address.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.daos.FavoriteAddressDAO;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.utils.StringUtils;
import br.com.privadex.pedeaiclient.utils.Validator;

public class SaveFavoriteAddressActivity extends AppCompatActivity {
	private Context ctx;
	/**
	 * Comes from the address extra; its country, latitude and longitude are copied into each saved
	 * favourite, since the form has no fields for them.
	 */
	private FavoriteAddress currentAddress;
	PrefUtils session;
	private EditText etNameFavoriteaddress;
	private EditText etStreet;
	private EditText etNumber;
	private EditText etReference;
	private EditText etDistrict;
	private EditText etCity;
	private EditText etState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_favorite_address);

		initViews();
	}

	public void initViews(){
		ctx = this;
		session = new PrefUtils(ctx);

		etNameFavoriteaddress = (EditText) findViewById(R.id.etNameFavoriteAddress);
		etStreet = (EditText) findViewById(R.id.etStreet);
		etNumber = (EditText) findViewById(R.id.etNumber);
		etReference = (EditText) findViewById(R.id.etReference);
		etDistrict = (EditText) findViewById(R.id.etDistrict);
		etCity = (EditText) findViewById(R.id.etCity);
		etState = (EditText) findViewById(R.id.etState);

		Intent i = getIntent();
		if(i.hasExtra("address")){
			currentAddress = (FavoriteAddress) i.getExtras().getSerializable("address");
			etStreet.setText(currentAddress.getStreet());
			// The number is shown as text here and parsed back to an int on save.
			etNumber.setText(currentAddress.getNumber().toString());
			etDistrict.setText(currentAddress.getDistrict());
			etCity.setText(currentAddress.getCity());
			etState.setText(currentAddress.getState());
			etReference.setText(currentAddress.getReference());

		}
	}

	public void btSaveListiner(View v){
		Boolean valid = Validator.validateNotNull(ctx, etStreet);

		// Uses & rather than &&, so every validator runs even after an earlier one has failed.
		valid = valid & Validator.validateNotNull(ctx, etNumber);
		valid = valid & Validator.validateNotNull(ctx, etNameFavoriteaddress);

		if(valid){
			if(session.isLoggedIn()){
				FavoriteAddressDAO fDao = new FavoriteAddressDAO(ctx);
				FavoriteAddress favoriteAddress = new FavoriteAddress();

				// The name is stored after StringUtils.titlelize, so the uniqueness check applies
				// to the titlelized text.
				favoriteAddress.setName(StringUtils.titlelize(etNameFavoriteaddress.getText().toString()));
				// parseInt needs the field to hold only digits within int range.
				favoriteAddress.setNumber(Integer.parseInt(etNumber.getText().toString()));
				favoriteAddress.setStreet(etStreet.getText().toString());
				favoriteAddress.setReference(etReference.getText().toString());
				favoriteAddress.setDistrict(etDistrict.getText().toString());
				favoriteAddress.setCity(etCity.getText().toString());
				favoriteAddress.setState(etState.getText().toString());
				favoriteAddress.setCountry(currentAddress.getCountry());
				favoriteAddress.setLatitude(currentAddress.getLatitude());
				favoriteAddress.setLongitude(currentAddress.getLongitude());

				try {
					fDao.create(favoriteAddress);

					// Result code 1 tells the calling screen that a favourite was created.
					setResult(1);
					finish();
				}catch (Exception e){
					// the favourite's name must be unique
					if (e.getMessage().contains("column name is not unique") || e.getMessage().contains("UNIQUE constraint failed")){
						MessageUtils.showLongMessage(ctx, getString(R.string.name_favorite) + " " + getString(R.string.error_field_unique));
					}else{
						MessageUtils.showLongMessage(ctx, getString(R.string.error_resgister));
					}
				}
			}else{

				Intent i = new Intent(this, ClientLoginActivity.class);
				// Passes the address on to the login screen under request code 1.
				i.putExtra("address", currentAddress);

				startActivityForResult(i, 1);
			}
		}
	}
}
