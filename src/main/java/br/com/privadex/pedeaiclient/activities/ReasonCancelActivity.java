/*
 * Lets a client pick why a call is being cancelled and sends that choice to the web service.
 * onCreate wires the views and reads the call id. loadList then fetches the client-type reasons
 * and turns each one into a radio button whose view id is the reason id. The submit handler reads
 * the checked button's id back as the reason id and posts it for callID. Both paths end in finish,
 * after which onDestroy shows the cancellation message.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.entities.ReasonCancel;
import br.com.privadex.pedeaiclient.enums.ReasonCancelType;
import br.com.privadex.pedeaiclient.utils.MessageUtils;
import br.com.privadex.pedeaiclient.ws.CallWS;
import br.com.privadex.pedeaiclient.ws.ReasonCancelWS;
import br.com.privadex.pedeaiclient.ws.WSAsyncTask;

import java.util.List;

public class ReasonCancelActivity extends AppCompatActivity {
	private Context ctx;
	private RadioGroup rgReasonCancels;
    /**
     * Stays null when the intent carries no call_id extra.
     */
    private Long callID;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reason_cancel);

		// initViews must run first because it sets actionBar and rgReasonCancels, which the next
		// two calls use.
		initViews();
		onConfigActionBar();
		loadList();
	}
	@Override
	protected void onDestroy() {
		// Runs on every destroy, including when loadList finishes on a null result, not only after
		// a reason has been sent.
		MessageUtils.showLongMessage(ctx, getString(R.string.message_cancel_call));
		super.onDestroy();
	}
    private void onConfigActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
    }
	public void initViews(){
		ctx = this;
		actionBar = getSupportActionBar();
		rgReasonCancels = (RadioGroup) findViewById(R.id.rgReasonsCancel);
		Intent i = getIntent();
		if(i.hasExtra("call_id")){
			callID = i.getExtras().getLong("call_id");
		}
	}

	public void loadList(){
		WSAsyncTask<List<ReasonCancel>> task = new WSAsyncTask<List<ReasonCancel>>(ReasonCancelActivity.this){
			@Override
			public List<ReasonCancel> executeWS() throws Exception {
				return new ReasonCancelWS().findAll(ReasonCancelType.CLIENT);
			}

			@Override
			public void afterWSExecution(List<ReasonCancel> result) {
				if(result != null){
					if(result.size() > 0){
						RadioButton rdbtn;
						for(ReasonCancel rc : result){
							rdbtn = new RadioButton(ctx);
							// The reason id becomes the button's view id through its decimal text,
							// so an id outside int range makes parseInt throw
							// NumberFormatException.
							rdbtn.setId(Integer.parseInt(""+rc.getId()));
							rdbtn.setText(rc.getDescription());
							rdbtn.setBackgroundResource(R.drawable.bg_list_item_default);
							rdbtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

							rgReasonCancels.addView(rdbtn);
						}
						// Preselects the first reason, so a choice is checked as soon as the list
						// appears.
						rgReasonCancels.check(Integer.parseInt(""+result.get(0).getId()));
					}
				}else{
					// Only a null result closes the screen; an empty list leaves it open with no
					// buttons and nothing checked.
					finish();
				}
			}
		};
		task.execute();
	}
	public void btSetReasonCancelOnClickListener(View v){
		// Is -1 when nothing is checked, for example when no reasons were loaded; then no reason
		// is sent.
		final int selectedID = rgReasonCancels.getCheckedRadioButtonId();
		WSAsyncTask<Void> task = new WSAsyncTask<Void>(ctx, false){
			@Override
			public Void executeWS() throws Exception {
				// The view id is widened back to the reason id; for example, button 7 sends reason
				// 7L for callID.
				if (selectedID != -1) new CallWS().setReasonCancel(callID, (long) selectedID);
				return null;
			}

			@Override
			public void afterWSExecution(Void result) {
				finish();
			}
		};
		task.execute();
	}
}
