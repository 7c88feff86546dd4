/*
 * Follows an accepted taxi call until it ends, showing the driver and car, passing driver messages
 * and status changes on as notifications, and drawing the client and the taxi on a map. A Runnable
 * on handler polls the call every QUERY_INTERVAL through CallWS and hands each answer to showCall.
 * showCall compares the answer with lastMessageID and lastSituation, so each change is acted on
 * only once. showCall also stores the car id in PrefUtils, and addMarkers uses it to pick this
 * call's taxi out of the location list. The client can send canned or typed messages, cancel or
 * finish, and a cancel, a finish or a CLOSED or CANCELED_BY_DRIVER status clears the session's
 * call and leaves the screen.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyCustomDialog;
import br.com.privadex.pedeaiclient.entities.Call;
import br.com.privadex.pedeaiclient.entities.Car;
import br.com.privadex.pedeaiclient.entities.CallMessage;
import br.com.privadex.pedeaiclient.enums.CallSituation;
import br.com.privadex.pedeaiclient.enums.MessageClient;
import br.com.privadex.pedeaiclient.enums.MessageDriver;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.utils.NotificationUtils;
import br.com.privadex.pedeaiclient.utils.PrefUtils;
import br.com.privadex.pedeaiclient.ws.CallMessageWS;
import br.com.privadex.pedeaiclient.ws.CallWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class CallAccompanimentActivity extends AppCompatActivity implements OnMapReadyCallback {

	private ActionBar actionBar;

	private GoogleMap mMap;

	private TextView tvDriverName, tvDriverPhone, tvCarModel, tvCarPlate, tvCarNumberInCoop, tvCallSituation, tvDriverMessage;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * polling Runnable posted here runs on that thread; onDestroy removes it.
	 */
	Handler handler = new Handler();
	private Context ctx;

	private PrefUtils session;
	private Call call;
	/**
	 * Stays null until markers are first drawn and only decides whether the camera still has to be
	 * centred.
	 */
	private LatLng clientPosition;

	// o que já foi mostrado, para mostrar e notificar cada mudança uma vez só
	private Long lastMessageID;
	private CallSituation lastSituation;

	/**
	 * Polling period in milliseconds, so 10000 means one accompaniment query every 10 seconds.
	 */
	final int QUERY_INTERVAL = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_accompaniment);
		// Must run first, because onConfigActionBar needs the actionBar assigned here and showCall
		// needs session and the TextViews.
		initViews();
		loadMap();
		onConfigActionBar();
		// ao reabrir o app a chamada vem do servidor; senão vem da ListTaxiActivity
		if (getIntent().getBooleanExtra("reload_call", false)) {
			// There is nothing to show yet, so the first query runs at once and later ones are
			// rescheduled by the Runnable itself.
			handler.post(accompaniment);
		} else {
			showCall((Call) getIntent().getSerializableExtra("call"));
			// The call passed in is shown immediately, so the first query waits a full interval.
			handler.postDelayed(accompaniment, QUERY_INTERVAL);
		}
	}

	private void onConfigActionBar() {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
	}

	public void initViews() {
		ctx = this;
		session = new PrefUtils(ctx);
		actionBar = getSupportActionBar();
		tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvDriverPhone = (TextView) findViewById(R.id.tvDriverPhone);
		tvCarModel = (TextView) findViewById(R.id.tvCarModel);
		tvCarPlate = (TextView) findViewById(R.id.tvCarPlate);
		tvCarNumberInCoop = (TextView) findViewById(R.id.tvCarNumberInCoop);
		tvCallSituation = (TextView) findViewById(R.id.tvCallSituation);
		tvDriverMessage = (TextView) findViewById(R.id.tvDriverMessage);
	}

	private void loadMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mMap);
		// onMapReady may arrive before or after the first showCall, which is why each side draws
		// markers only once the other half (mMap or call) is set.
		mapFragment.getMapAsync(this);
	}

	// Mostra motorista e carro, e age sobre o que mudou desde a última consulta
	private void showCall(Call result) {
		// Replaced on every poll, so addMarkers draws the client from the latest answer.
		call = result;
		Car car = call.getDriver().getCar();
		// Kept in the session because addMarkers filters the taxi list by this id.
		session.setCarID(car.getId());
		tvDriverName.setText(getString(R.string.call_driver_name, call.getDriver().getName()));
		tvDriverPhone.setText(getString(R.string.call_driver_phone, call.getDriver().getPhone()));
		tvCarModel.setText(getString(R.string.call_car_model, car.getModel()));
		tvCarPlate.setText(getString(R.string.call_car_plate, car.getPlate()));
		tvCarNumberInCoop.setText(getString(R.string.call_car_number_in_coop, car.getNumberInCoop()));

		CallMessage cm = call.getCallMessage();
		// lastMessageID starts null, so the first message is shown, and a message with the same id
		// on later polls is skipped.
		if (cm != null && !cm.getId().equals(lastMessageID)) {
			lastMessageID = cm.getId();
			// A typed message carries its text in the body, and any other code indexes
			// R.array.call_messages_driver, so that array must follow MessageDriver order; for
			// example, code 2 shows the array's third entry.
			String text = cm.getMessage() == MessageDriver.ENTER_MESSAGE.ordinal() ? cm.getBody()
					: getResources().getStringArray(R.array.call_messages_driver)[cm.getMessage()];
			tvDriverMessage.setText(text);
			NotificationUtils.show(ctx, text, true, true);
		}

		CallSituation situation = call.getCallSituation();
		// A null situation leaves the screen as it is, and a situation that has not changed is not
		// notified again.
		if (situation != null && situation != lastSituation) {
			lastSituation = situation;
			if (situation == CallSituation.DRIVER_ARRIVED) {
				tvCallSituation.setText(R.string.call_driver_arrived);
				// Only the arrival raises a notification, while boarding just updates the label.
				NotificationUtils.show(ctx, getString(R.string.call_driver_arrived), true, true);
			} else if (situation == CallSituation.CLIENT_ON_BOARD) {
				tvCallSituation.setText(R.string.call_client_on_board);
			} else if (situation == CallSituation.CANCELED_BY_DRIVER) {
				// The screen closes without opening another one, and the return skips addMarkers
				// because the activity is finishing.
				MessageUtils.showLongMessage(ctx, getString(R.string.call_canceled_by_driver));
				session.clearCall();
				finish();
				return;
			} else if (situation == CallSituation.CLOSED) {
				// closeCall clears the session and opens the rating screen with the call id.
				closeCall(RatingCallActivity.class);
				return;
			}
		}

		// Markers are skipped until the map is ready, and onMapReady draws them once call is set.
		if (mMap != null) {
			addMarkers();
		}
	}

	// Consulta o acompanhamento da chamada a cada QUERY_INTERVAL
	private Runnable accompaniment = new Runnable() {

		@Override
		public void run() {
			new WSAsyncTask<Call>(ctx, false) {

				@Override
				public Call executeWS() throws Exception {
					return new CallWS().getCallAccompaniment(session.getCallID());
				}

				@Override
				public void afterWSExecution(Call result) {
					// uma resposta que chega depois de fechar a tela é ignorada
					if (result != null && result.getDriver() != null && !isFinishing()) {
						// showCall reads the driver and its car without null checks, so an answer
						// without a driver is dropped.
						showCall(result);
					}
				}
			}.execute();
			// The next run is scheduled right after the query starts, not when it returns, so
			// polling keeps its pace and two queries can overlap if one takes longer than an
			// interval.
			handler.postDelayed(this, QUERY_INTERVAL);
		}
	};

	// Posição do cliente e do táxi no mapa
	public void addMarkers() {
		// Each call fetches the taxi positions and redraws from scratch: clear() drops the old
		// markers before the client marker and this call's taxi are added again.
		new WSAsyncTask<List<Car>>(ctx, false) {

			@Override
			public List<Car> executeWS() throws Exception {
				return new CallWS().getTaxiLocation(session.getCallID());
			}

			@Override
			public void afterWSExecution(List<Car> cars) {
				mMap.clear();
				LatLng position = new LatLng(call.getLatitude(), call.getLongitude());
				mMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_client)));
				// a câmera só é centrada na primeira vez, para não desfazer o que o usuário moveu
				if (clientPosition == null) {
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
				}
				clientPosition = position;
				if (cars != null) {
					// só o táxi da chamada, cujo id ficou na sessão
					for (Car car : cars) {
						if (car.getId() != null && car.getId().equals(session.getCarID()))
							mMap.addMarker(new MarkerOptions().position(new LatLng(car.getLatitude(), car.getLongitude()))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi_mini)));
					}
				}
			}
		}.execute();
	}

	public void btMessageOnClickListener(View v) {
		new AlertDialog.Builder(ctx)
				.setTitle(R.string.call_message_to_driver)
				.setItems(R.array.call_messages_client, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row of R.array.call_messages_client, so that array
						// must list its rows in MessageClient order. The ENTER_MESSAGE row opens a
						// text box, and any other row sends the enum with the same ordinal.
						if (which == MessageClient.ENTER_MESSAGE.ordinal()) {
							enterMessage();
						} else {
							sendMessage(MessageClient.values()[which], null);
						}
					}
				}).show();
	}

	private void enterMessage() {
		final EditText etMessage = new EditText(ctx);
		new AlertDialog.Builder(ctx)
				.setTitle(R.string.call_enter_message)
				.setView(etMessage)
				.setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.call_send_message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// message is null here, so sendMessage sends the typed text as it stands.
						sendMessage(null, etMessage.getText().toString());
					}
				}).show();
	}

	// Mensagem pronta (enum) ou digitada (texto)
	private void sendMessage(final MessageClient message, final String text) {
		new WSAsyncTask<Void>(ctx) {

			@Override
			public Void executeWS() throws Exception {
				// Exactly one of message and text is non-null: a canned choice sends the enum and
				// a typed message sends the text.
				if (message != null) {
					new CallMessageWS().createCallMessageToDriver(session.getCallID(), message);
				} else {
					new CallMessageWS().createCallMessageToDriver(session.getCallID(), text);
				}
				return null;
			}

			@Override
			public void afterWSExecution(Void result) {
			}
		}.execute();
	}

	public void btCancelOnClickListener(View v) {
		// true selects cancellation, which leads to ReasonCancelActivity once the server accepts
		// it.
		confirm(getString(R.string.call_cancellation), getString(R.string.call_cancellation_message), true);
	}

	public void btFinishOnClickListener(View v) {
		// false selects finishing, which leads to RatingCallActivity.
		confirm(getString(R.string.call_finish), getString(R.string.call_finish_message), false);
	}

	// Confirma e cancela ou finaliza a chamada
	private void confirm(String title, String message, final boolean cancel) {
		MyCustomDialog.Builder builder = new MyCustomDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The request runs only after the user confirms, and cancel chooses between
				// CallWS.cancel and CallWS.finalize.
				new WSAsyncTask<Boolean>(ctx) {

					@Override
					public Boolean executeWS() throws Exception {
						if (cancel) {
							new CallWS().cancel(session.getCallID());
						} else {
							new CallWS().finalize(session.getCallID());
						}
						// Reached only when the call above did not throw.
						return true;
					}

					@Override
					public void afterWSExecution(Boolean result) {
						// só fecha a chamada se o servidor aceitou
						if (result != null) {
							// Both paths hand the call id to the next screen through closeCall.
							closeCall(cancel ? ReasonCancelActivity.class : RatingCallActivity.class);
						}
					}
				}.execute();
			}
		});
		builder.create().show();
	}

	// Limpa a chamada da sessão e abre a próxima tela com o id dela
	private void closeCall(Class<?> next) {
		// Read before clearCall and passed as the "call_id" extra, so the next screen still
		// receives the id.
		long callID = session.getCallID();
		session.clearCall();
		Intent i = new Intent(ctx, next);
		i.putExtra("call_id", callID);
		startActivity(i);
		// finish takes this screen off the back stack, so pressing back on the next screen does
		// not return to a closed call.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting poll; without this the Runnable would keep querying after the
		// screen is gone.
		handler.removeCallbacks(accompaniment);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setAllGesturesEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		// If the call arrived before the map was ready, its markers are drawn now.
		if (call != null) {
			addMarkers();
		}
	}

}
