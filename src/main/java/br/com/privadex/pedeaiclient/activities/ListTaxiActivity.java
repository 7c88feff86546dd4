/*
 * Runs the waiting screen shown after a ride call is placed: a map with the client's position and
 * nearby taxis, a 60-second countdown and a cancel button. onCreate schedules the selectDriver
 * runnable, which polls the server through WSAsyncTask every 10 seconds until a driver is assigned
 * and then hands the Call to CallAccompanimentActivity. The countdown is started from onStart.
 * When it runs out it stops polling and asks whether to keep searching, which restarts the timer
 * and the polling, or to cancel the call. Every server request identifies the call by the id kept
 * in the PrefUtils session.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyCustomDialog;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.entities.Car;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CallWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class ListTaxiActivity extends AppCompatActivity implements OnMapReadyCallback {

	private ActionBar actionBar;

	private GoogleMap mMap;

	private Button btCancel;

	/**
	 * Guards startTimer so that onStart, which runs again each time the activity comes back to the
	 * foreground, does not create a second countdown.
	 */
	boolean initChrono = false;

	private CountDownTimer countDownTimer;
	private Chronometer cChrono;

	Handler handler = new Handler();
	private Context ctx;

	private PrefUtils session;
	private LatLng clientPosition;
	private FavoriteAddress currentAddress;

	/**
	 * Counts poll responses; selectDriver stops rescheduling itself once this reaches 6. The "yes"
	 * path of the timeout dialog resets it to 0.
	 */
	private int requisitionCount = 0;

	/**
	 * Milliseconds between polls, so the first poll runs 10 s after onCreate and six polls span
	 * the 60 s countdown.
	 */
	final int QUERY_INTERVAL = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_taxi);
		initViews();
		loadMap();
		onConfigActionBar();
		handler.postDelayed(selectDriver, QUERY_INTERVAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(!initChrono){
			startTimer();
		}
	}

	/**
	 * Static, so the last press time is shared by every instance of this activity. Example: a
	 * press at t=5000 stores 5000, and a second press at t=6500 satisfies 5000+2000 > 6500 and
	 * opens the cancel dialog. The View argument is never read by btCancelOnClickListener.
	 */
	private static long back_pressed = 0;

	@Override
	public void onBackPressed() {
		if (back_pressed + 2000L > System.currentTimeMillis())
			btCancelOnClickListener(new View(ctx));
		else {
			MessageUtils.showShortMessage(ctx, ctx.getString(R.string.action_exit));
			back_pressed = System.currentTimeMillis();
		}
	}



	/**
	 * Needs actionBar, so it must run after initViews.
	 */
	private void onConfigActionBar() {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
	}

	/**
	 * Sets ctx and session, which every later method and web-service task relies on, so onCreate
	 * calls it first.
	 */
	public void initViews() {
		ctx = this;
		session = new PrefUtils(ctx);
		actionBar = getSupportActionBar();
		btCancel = (Button) findViewById(R.id.btCancel);
		cChrono = (Chronometer)findViewById(R.id.cChrono);
	}

	/**
	 * The map arrives asynchronously in onMapReady, which is where markers are placed.
	 */
	private void loadMap() {
		if (mMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
			mapFragment.getMapAsync(this);
		}
	}

	/**
	 * Rebuilds the client marker from the server's copy of the call. It runs only from onMapReady,
	 * after mMap is set. It centers the camera at zoom 14 and stores the position as
	 * currentAddress.
	 */
	private void loadCall() {
		ctx = this;
		new WSAsyncTask<Call>(ctx, false) {

			@Override
			public Call executeWS() throws Exception {
				return new CallWS().findCall(session.getCallID());
			}

			@Override
			public void afterWSExecution(Call call) {
				if (call != null && call.getId() != null) {
					clientPosition = new LatLng(call.getLatitude(), call.getLongitude());

					if (clientPosition != null) {
						mMap.addMarker(new MarkerOptions().position(clientPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_client)));
						CameraUpdate center = CameraUpdateFactory.newLatLngZoom(clientPosition, 14);
						mMap.animateCamera(center);
					}

					currentAddress = new FavoriteAddress(clientPosition);

				}
			}

		}.execute();
	}

	/**
	 * Disables the button while the confirmation dialog is open so repeated taps cannot stack
	 * dialogs. "No" re-enables it. "Yes" cancels the call on the server, then leaves this screen
	 * for ReasonCancelActivity.
	 */
	public void btCancelOnClickListener(View v) {

		ctx = this;

		btCancel.setEnabled(false);
		MyCustomDialog.Builder builder = new MyCustomDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.call_cancellation));
		builder.setMessage(ctx.getString(R.string.call_cancellation_message));
		builder.setNegativeButton(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				btCancel.setEnabled(true);
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				new WSAsyncTask<Void>(ctx, false) {

					@Override
					public Void executeWS() throws Exception {
						new CallWS().cancel(session.getCallID());
						return null;
					}

					@Override
					public void afterWSExecution(Void result) {
						// The call id is read before clearCall removes it from the session.
						long callID = session.getCallID();
						finish();
						session.clearCall();
						// Stops the countdown so its onFinish cannot raise the timeout dialog for
						// a call that was already cancelled.
						countDownTimer.cancel();
						Intent i = new Intent(ctx, ReasonCancelActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("call_id", callID);
						ctx.startActivity(i);
					}
				}.execute();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued poll so selectDriver does not run after the activity is destroyed.
		handler.removeCallbacks(selectDriver);
	}

	// Polls the server for an assigned driver, up to six times
	private Runnable selectDriver = new Runnable() {

		@Override
		public void run() {
			// The next poll is queued below as soon as a request is sent, not when it answers.
			// When the count reaches 6, run does nothing and the chain ends until the timeout
			// dialog restarts it.
			if (requisitionCount != 6) {

				new WSAsyncTask<Call>(ctx, false) {

					@Override
					public Call executeWS() throws Exception {
						return new CallWS().getDriverSelected(session.getCallID());
					}

					@Override
					public void afterWSExecution(Call result) {
						// A driver counts as assigned only when it is present with a non-zero id.
						// The countdown and queued polls are then stopped before this screen
						// finishes.
						if (result != null && result.getDriver() != null && result.getDriver().getId() != 0) {
							countDownTimer.cancel();
							session.setDriverID(result.getDriver().getId());
							Intent i = new Intent(ctx, CallAccompanimentActivity.class);
							i.putExtra("call", result);
							startActivityForResult(i, 1010);
							handler.removeCallbacks(selectDriver);
							finish();

						} else {
							// With no driver yet, any message the task exposes through
							// getErroMessage is shown, and the next queued poll tries again.
							if (getErroMessage() != null) {
								MessageUtils.showShortMessage(ctx, getErroMessage());
							}
						}

						// Incremented for every response, whether or not a driver was found.
						requisitionCount++;
					}
				}.execute();
				handler.postDelayed(this, QUERY_INTERVAL);
			}
		}
	};

	/**
	 * Fetches taxi positions for this call once and adds one marker per car. A null or empty list
	 * adds nothing.
	 */
	public void addMarkers() {
		new WSAsyncTask<List<Car>>(ctx, false) {

			@Override
			public List<Car> executeWS() throws Exception {
				return new CallWS().getTaxiLocation(session.getCallID());
			}

			@Override
			public void afterWSExecution(List<Car> cars) {

				if (cars != null && cars.size() > 0) {
					for (Car car : cars) {
						mMap.addMarker(new MarkerOptions().position(new LatLng(car.getLatitude(), car.getLongitude()))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_mini)));
					}
				}
			}
		}.execute();
	}

	private void startTimer(){
		initChrono = true;
		// Counts down 60 s in 1 s ticks. onTick shows whole seconds by integer division, e.g.
		// 59500 ms becomes "59s".
		countDownTimer = new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {
				cChrono.setText((millisUntilFinished/1000) + "s");
			}

			public void onFinish() {
				cChrono.setText("0s");
				// Polling stops here, so no driver result can arrive while the dialog waits for an
				// answer.
				handler.removeCallbacks(selectDriver);
				ctx = ListTaxiActivity.this;
				MyCustomDialog.Builder builder = new MyCustomDialog.Builder(ctx);
				builder.setTitle(ctx.getString(R.string.sorry));
				builder.setMessage(ctx.getString(R.string.list_message));
				// "No" cancels the call on the server, then clears it from the session and closes
				// the screen.
				builder.setNegativeButton(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						new WSAsyncTask<Void>(ctx) {

							@Override
							public Void executeWS() throws Exception {
								new CallWS().cancel(session.getCallID());
								return null;
							}

							@Override
							public void afterWSExecution(Void result) {
								MessageUtils.showLongMessage(ctx, getString(R.string.message_cancel_call));
								session.clearCall();
								finish();
							}
						}.execute();
					}
				});

				// "Yes" asks the server to select a driver again using the stored cooperative id.
				// The countdown restarts only after that request returns, but polling is reset and
				// rescheduled right away.
				builder.setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						new WSAsyncTask<Void>(ctx, false) {

							@Override
							public Void executeWS() throws Exception {
								new CallWS().selectDriver(session.getCallID(), session.getCoopID());
								return null;
							}

							@Override
							public void afterWSExecution(Void result) {
								initChrono = false;
								startTimer();
							}
						}.execute();

						requisitionCount = 0;

						handler.postDelayed(selectDriver, QUERY_INTERVAL);
					}
				});
				try {
					// Skips the dialog when the activity is already finishing. Any exception from
					// showing it is only logged.
					if (!isFinishing()) {
						builder.create().show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Sets up the map, then places the taxi markers. It then places the client from the intent:
	 * reload_call=true refetches the call, and otherwise an "address" extra is used directly. A
	 * reload_call extra that is false skips both.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		if (mMap != null) {
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setAllGesturesEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			addMarkers();

			Intent i = getIntent();

			if (i.hasExtra("reload_call")) {
				if (i.getExtras().getBoolean("reload_call")) {
					loadCall();
				}
			} else if (i.hasExtra("address") ) {
				currentAddress = (FavoriteAddress) i.getExtras().getSerializable("address");
				clientPosition = new LatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
				mMap.addMarker(new MarkerOptions().position(clientPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_client)));
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(clientPosition, 14);
				mMap.animateCamera(center);
			}
		}
	}

}
