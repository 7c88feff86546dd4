package br.com.privadex.pedeaiclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.privadex.pedeaiclient.activities.CallAccompanimentActivity;
import br.com.privadex.pedeaiclient.activities.ClientLoginActivity;
import br.com.privadex.pedeaiclient.activities.ListTaxiActivity;

import java.util.HashMap;

@SuppressLint("CommitPrefEdits")
public class PrefUtils {

	private static final String PREF_NAME = "PedeAiClient";

	public static final String KEY_ID = "id";
	
	public static final String KEY_NAME = "name";

	public static final String KEY_EMAIL = "email";
	
	public static final String KEY_PHONE = "phone";

	public static final String KEY_CALL_ID = "call_id";

	public static final String KEY_DRIVER_ID = "driver_id";

	public static final String KEY_CAR_ID = "car_id";

	public static final String KEY_COOP_ID = "coop_id";
	
	private static final String IS_LOGIN = "logged_in";

	int PRIVATE_MODE = 0;

	SharedPreferences pref;

	SharedPreferences.Editor editor;

	Context _context;

	public PrefUtils(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Método para salvar as informações do Cliente
	 * @param id id do cliente
	 * @param name nome do cliente
	 * @param email e-mail do cliente
	 */
	public void createLoginSession(long id, String name, String email, String phone) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putLong(KEY_ID, id);
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_EMAIL, email);
		editor.putString(KEY_PHONE, phone);
		editor.commit();
	}

	/**
	 * Método que verifica se o usuário está logado Se não estiver retorna para
	 * tela de login
	 */
	public void checkLogin() {

		if (!this.isLoggedIn()) {
			
			Intent i = new Intent(_context, ClientLoginActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			_context.startActivity(i);
			
		}
		
	}
	
	/**
	 * Método que verifica se existe uma chamada em andamente
	 */
	public void checkCurrentCall() {

		if (this.getCallID() != 0L && this.getDriverID() != 0L) {
			
			Intent i = new Intent(_context, CallAccompanimentActivity.class);
			
			i.putExtra("reload_call", true);
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			_context.startActivity(i);
			
		} else if (this.getCallID() != 0L){
			
			Intent i = new Intent(_context, ListTaxiActivity.class);

			i.putExtra("reload_call", true);
			
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			_context.startActivity(i);
			
		}
		
	}

	/**
	 * Método para guardar o usuário
	 * 
	 * @return user
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();

		// O id é salvo como long
		user.put(KEY_ID, pref.contains(KEY_ID) ? String.valueOf(pref.getLong(KEY_ID, 0L)) : null);

		user.put(KEY_NAME, pref.getString(KEY_NAME, null));

		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

		user.put(KEY_PHONE, pref.getString(KEY_PHONE, null));
		
		return user;
	}

	/**
	 * Método para fazer o logout
	 */
	public void logoutUser() {
		
		// Limpando data
		editor.clear();
		
		editor.commit();

	}

	/**
	 * Método para verificar se usuário está logado
	 * 
	 * @return true ou false
	 */
	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}
	
	/**
	 * Retorna o Id do Cliente
	 * @return
	 */
	public Long getId() {
		return pref.getLong(KEY_ID, 0L);
	}
	
	/**
	 * Retorna o Nome do Cliente
	 * @return
	 */
	public String getName() {
		return pref.getString(KEY_NAME, null);
	}
	
	/**
	 * Retorna o E-mail do Cliente
	 * @return
	 */
	public String getEmail() {
		return pref.getString(KEY_EMAIL, null);
	}

	/**
	 * Retorna o Telefone do Cliente
	 * @return
	 */
	public String getPhone() {
		return pref.getString(KEY_PHONE, null);
	}

	/**
	 * @return the callID
	 */
	public Long getCallID() {
		return pref.getLong(KEY_CALL_ID, 0L);
	}

	/**
	 * @param callID
	 *            the callID to set
	 */
	public void setCallID(Long callID) {
		editor.putLong(KEY_CALL_ID, callID);
		editor.commit();
	}

	/**
	 * @return the driverID
	 */
	public Long getDriverID() {
		return pref.getLong(KEY_DRIVER_ID, 0L);
	}

	/**
	 * @param driverID
	 *            the driverID to set
	 */
	public void setDriverID(Long driverID) {
		editor.putLong(KEY_DRIVER_ID, driverID);
		editor.commit();
	}
	
	/**
	 * @return the carID
	 */
	public Long getCarID() {
		return pref.getLong(KEY_CAR_ID, 0L);
	}

	/**
	 * @param carID
	 *            the carID to set
	 */
	public void setCarID(Long carID) {
		editor.putLong(KEY_CAR_ID, carID);
		editor.commit();
	}

	/**
	 * @return the coopID
	 */
	public Long getCoopID() {
		return pref.getLong(KEY_COOP_ID, 0L);
	}

	/**
	 * @param coopID
	 *            the coopID to set
	 */
	public void setCoopID(Long coopID) {
		editor.putLong(KEY_COOP_ID, coopID);
		editor.commit();
	}

	/**
	 * Limpando dados da Chamada
	 */
	public void clearCall() {
		editor.remove(KEY_CALL_ID);
		editor.remove(KEY_DRIVER_ID);
		editor.remove(KEY_COOP_ID);
		editor.remove(KEY_CAR_ID);
		editor.commit();
	}

}
